/*
 * Full-screen dialog that lets the user pick, for one task, image items that have not been added
 * yet, and then submits them. Each time it is shown, it clears the shared static selection and
 * requests getNotAddImageList. The reply is flattened into one title per loss item and one
 * combined list of image configs per title, which feed the list adapter. Save sends the selection
 * with showImage "0". If the reply's showDescription is false, event 1002018 is posted and the
 * dialog closes; otherwise a reusable confirm dialog either posts that same result and closes, or
 * resends the selection with showImage "1". Every request uses the host activity's loading dialog
 * and subscription list.
 */
package com.nortalor.dudu.DialogPart;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.nortalor.dudu.R;
import com.nortalor.dudu.api.BaseResult;
import com.nortalor.dudu.api.BaseRetrofit;
import com.nortalor.dudu.api.MedicalApi;
import com.nortalor.dudu.common.BaseAppCompatActivity;
import com.nortalor.dudu.entity.AddByHandEntity;
import com.nortalor.dudu.entity.NewPicItemEntity;
import com.nortalor.dudu.entity.PicItemComplexEntity;
import com.nortalor.dudu.utils.EventMessage;
import com.nortalor.dudu.utils.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class AddByHandDialog extends Dialog {
    private ListView gridList;
    private GridWithTitleAdapterAddMenu gridWithTitleAdapterAddMenu;
    private Context context;
    private String taskType;
    private MedicalApi medicalApi;
    private AlertDialog confirmDialog;
    // Entity the confirm dialog currently refers to; the dialog itself is reused
    private NewPicItemEntity confirmEntity;
    private String taskNo;

    /**
     * Static, so every instance of this dialog shares it and it outlives any one dialog. This
     * class only reads it when submitting and clears it on each show, so a reopened dialog never
     * resends an earlier selection.
     */
    public static List<PicItemComplexEntity.ImageConfigDtoList> selectItem = new ArrayList<>();

    /**
     * The context must be a BaseAppCompatActivity, because every request casts it to show the
     * loading dialog and register the subscription; any other context fails with a
     * ClassCastException.
     */
    public AddByHandDialog(@NonNull Context context, String taskType, String taskNo) {
        super(context);
        this.context = context;
        this.taskType = taskType;
        this.taskNo = taskNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_by_hand);
        setCanceledOnTouchOutside(true);
        // Color 0 gives a fully transparent window background, so with the MATCH_PARENT size below
        // only the layout's own drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // medicalApi is only set here, so the request methods work only after onCreate; all of
        // them are started from listeners attached in initView.
        medicalApi = BaseRetrofit.get().create(MedicalApi.class);
        initView();
    }

    private void initView() {
        gridList = findViewById(R.id.gridList);
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Loading on each show rather than once in onCreate means the same instance refreshes its
        // list every time it is reopened.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Cleared before the fetch so that selections from a previous show cannot be
                // submitted against the new list.
                selectItem.clear();
                toGetData();
            }
        });

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSubmit();
            }
        });

    }

    /**
     * Same request as toSubmit but with showImage "1". It is sent only after the user confirms,
     * so success always posts 1002018 and dismisses without asking again. An empty selection sends
     * nothing.
     */
    private void toSubmitWithPicture() {
        if (selectItem != null && selectItem.size() > 0) {
            List<AddByHandEntity> entities = new ArrayList<AddByHandEntity>();
            for (int i = 0; i < selectItem.size(); i++) {
                AddByHandEntity entity = new AddByHandEntity();
                entity.imageCode = selectItem.get(i).imageCode;
                entity.imageGroup = selectItem.get(i).imageGroup;
                entity.imageListType = "0";
                entity.imageName = selectItem.get(i).imageName;
                entity.lossItemNo = selectItem.get(i).lossItemNo;
                entity.lossItemType = selectItem.get(i).lossItemType;
                entity.nursingNo = "";
                entity.showImage = "1";
                entity.subImageCode = selectItem.get(i).subImageCode;
                entity.subImageName = selectItem.get(i).subImageName;
                entity.taskNo = taskNo;
                entities.add(entity);
            }
            ((BaseAppCompatActivity) context).showLoadingDialog();
            ((BaseAppCompatActivity) context).addSubscriptions(medicalApi.insertImageList(entities).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult<NewPicItemEntity>>() {
                @Override
                public void onCompleted() {
                    ((BaseAppCompatActivity) context).cancelLoadingDialog();
                }

                @Override
                public void onError(Throwable e) {
                    ((BaseAppCompatActivity) context).cancelLoadingDialog();
                }

                @Override
                public void onNext(BaseResult<NewPicItemEntity> newPicItemEntityBaseResult) {
                    if (newPicItemEntityBaseResult.data != null) {
                        EventBus.getDefault().post(new EventMessage(1002018, newPicItemEntityBaseResult.data));
                        dismiss();
                    } else {
                        UiHelper.showToast(newPicItemEntityBaseResult.errorMessage);
                    }
                }
            }));
        }

    }

    /**
     * First submit attempt. An empty or null selection sends nothing and leaves the dialog open.
     */
    private void toSubmit() {
        if (selectItem != null && selectItem.size() > 0) {
            List<AddByHandEntity> entities = new ArrayList<AddByHandEntity>();
            // Each selected config maps to exactly one AddByHandEntity carrying the codes, names
            // and loss-item fields; for example, three selected items give a three-element request
            // list. imageListType is fixed at "0" and nursingNo at "".
            for (int i = 0; i < selectItem.size(); i++) {
                AddByHandEntity entity = new AddByHandEntity();
                entity.imageCode = selectItem.get(i).imageCode;
                entity.imageGroup = selectItem.get(i).imageGroup;
                entity.imageListType = "0";
                entity.imageName = selectItem.get(i).imageName;
                entity.lossItemNo = selectItem.get(i).lossItemNo;
                entity.lossItemType = selectItem.get(i).lossItemType;
                entity.nursingNo = "";
                entity.showImage = "0";
                entity.subImageCode = selectItem.get(i).subImageCode;
                entity.subImageName = selectItem.get(i).subImageName;
                entity.taskNo = taskNo;
                entities.add(entity);
            }
            ((BaseAppCompatActivity) context).showLoadingDialog();
            ((BaseAppCompatActivity) context).addSubscriptions(medicalApi.insertImageList(entities).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult<NewPicItemEntity>>() {
                @Override
                public void onCompleted() {
                    ((BaseAppCompatActivity) context).cancelLoadingDialog();
                }

                @Override
                public void onError(Throwable e) {
                    ((BaseAppCompatActivity) context).cancelLoadingDialog();
                }

                @Override
                public void onNext(BaseResult<NewPicItemEntity> newPicItemEntityBaseResult) {
                    if (newPicItemEntityBaseResult.data != null) {
                        // showDescription decides the path: false finishes at once, while true
                        // asks the user before anything is posted.
                        if (!newPicItemEntityBaseResult.data.showDescription) {
                            EventBus.getDefault().post(new EventMessage(1002018, newPicItemEntityBaseResult.data));
                            dismiss();
                        } else {
                            toShowDialog(newPicItemEntityBaseResult.data);
                        }
                    } else {
                        // A null data means failure: the server's message is shown and the dialog
                        // stays open with the selection intact, so Save can be pressed again.
                        UiHelper.showToast(newPicItemEntityBaseResult.errorMessage);
                    }
                }
            }));
        }

    }

    private void cancelDialog() {
        dismiss();
    }

    /**
     * The AlertDialog is built only once and then reused. Its listeners are also created once, so
     * they read the confirmEntity field instead of capturing data, which makes each show act on
     * the latest result.
     */
    private void toShowDialog(NewPicItemEntity data) {
        confirmEntity = data;
        if (confirmDialog == null) {
            confirmDialog = new AlertDialog.Builder(context)
                    .setTitle(context.getResources().getString(R.string.dialog_title))
                    .setMessage(context.getResources().getString(R.string.dialog_picture))
                    .setNegativeButton(context.getResources().getString(R.string.dialog_negative), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Negative button: closes the prompt, posts the result of the first
                            // submit and closes this dialog as well.
                            confirmDialog.dismiss();
                            EventBus.getDefault().post(new EventMessage(1002018, confirmEntity));
                            cancelDialog();
                        }
                    }).setPositiveButton(context.getResources().getString(R.string.dialog_positive), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Positive button: only the prompt closes here; this dialog stays open
                            // until the resend with showImage "1" succeeds.
                            confirmDialog.dismiss();
                            toSubmitWithPicture();
                        }
                    })
                    .create();
            // Touching outside cannot dismiss the prompt, so the user has to answer it through one
            // of its buttons.
            confirmDialog.setCanceledOnTouchOutside(false);
        }
        confirmDialog.show();
    }


    /**
     * Sends taskNo and taskType as query options; the reply replaces what the list shows.
     */
    private void toGetData() {
        HashMap<String, String> options = new HashMap<>();
        options.put("taskNo", taskNo);
        options.put("taskType", taskType);
        ((BaseAppCompatActivity) context).showLoadingDialog();
        ((BaseAppCompatActivity) context).addSubscriptions(medicalApi.getNotAddImageList(options).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseResult<NewPicItemEntity>>() {
            @Override
            public void onCompleted() {
                ((BaseAppCompatActivity) context).cancelLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ((BaseAppCompatActivity) context).cancelLoadingDialog();
            }

            @Override
            public void onNext(BaseResult<NewPicItemEntity> newPicItemEntityBaseResult) {
                // With null data nothing happens: no toast, and the list keeps whatever it showed
                // before.
                if (newPicItemEntityBaseResult.data != null) {
                    PicItemComplexEntity entity = UiHelper.toMakeComplexData(newPicItemEntityBaseResult.data);
                    List<String> infos = new ArrayList<>();
                    List<List<PicItemComplexEntity.ImageConfigDtoList>> results = new ArrayList<>();
                    // infos and results stay index-aligned, one entry per testImage. For example,
                    // a testImage whose imageConfigList holds two groups of 3 and 2 configs adds
                    // one name to infos and a 5-item list to results.
                    for (int i = 0; i < entity.testImage.size(); i++) {
                        infos.add(entity.testImage.get(i).lossItemName);
                        List<PicItemComplexEntity.ImageConfigDtoList> imageConfigDtoLists = new ArrayList<>();
                        for (int j = 0; j < entity.testImage.get(i).imageConfigList.size(); j++) {
                            imageConfigDtoLists.addAll(entity.testImage.get(i).imageConfigList.get(j).imageConfigDtoList);
                        }
                        results.add(imageConfigDtoLists);
                    }
                    // The adapter is created and attached only on the first successful load; later
                    // loads update it in place.
                    if (gridWithTitleAdapterAddMenu==null){
                          gridWithTitleAdapterAddMenu = new GridWithTitleAdapterAddMenu(context, infos, results);
                        gridList.setAdapter(gridWithTitleAdapterAddMenu);
                    }else {
                        gridWithTitleAdapterAddMenu.updateItems(infos, results);
                    }

                }
            }
        }));
    }
}
