/*
 * Collects feedback text, contact details and up to three screenshots, then posts them as a form.
 * The send button checks login, content and contact in turn and then calls uploadImagesAndSubmit.
 * That method shows a loading dialog, uploads any picked images through ImageUploader, and passes
 * the returned addresses to submitFeedback, which joins them and posts everything to
 * api/saveContact. On success it toasts and finishes; on failure it shows an error tip. imagePaths
 * is the shared state: the picker callback appends to it, the delete buttons remove from it, and
 * updateImageViews redraws the previews from it.
 */
package com.syrinex.screen.record.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.bumptech.glide.Glide;
import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.result.contract.MediaPickerContract;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.syrinex.screen.record.App;
import com.syrinex.screen.record.R;
import com.syrinex.screen.record.base.BaseActivity;
import com.syrinex.screen.record.loginAndVip.model.User;
import com.syrinex.screen.record.loginAndVip.model.VipConfigModel;
import com.syrinex.screen.record.user.UserManager;
import com.syrinex.screen.record.util.upload.ImageUploader;
import com.syrinex.screen.record.util.upload.UploadCallback;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class VipFeedbackActivity extends BaseActivity {
    /**
     * Local paths of picked images in pick order; it is the source for both the previews and the
     * upload.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Assigned in init; feedBtnClick launches it, so it stays null until init has run.
     */
    private ActivityResultLauncher<MediaPickerParameter> imagePicker;
    private HashMap<Integer, View> viewCache;

    /**
     * list holds the addresses returned by the upload, or null when no image was picked, in which
     * case the imgs field is sent as an empty string.
     */
    private final void submitFeedback(List<String> list) {
        // Join the uploaded image addresses with commas
        String imgs = "";
        if (list != null && (!list.isEmpty())) {
            Iterator<String> it = list.iterator();
            int i = 0;
            while (it.hasNext()) {
                String next = it.next();
                StringBuilder sb = new StringBuilder();
                sb.append(imgs);
                // Every entry but the last gets a trailing comma, so ["a", "b", "c"] builds "a,",
                // then "a,b,", then "a,b,c".
                if (i < list.size() - 1) {
                    next = next + ",";
                }
                sb.append(next);
                imgs = sb.toString();
                i++;
            }
        }
        RxHttpFormParam p = RxHttp.postForm("api/saveContact");
        p.add("appName", getString(R.string.app_name));
        p.add("packageName", App.getInstance().getPackageName());
        // submitFeedback is reached only after the send button's isLogin check has passed.
        User curUser = UserManager.getInstance().getCurUser();
        p.add("accountName", curUser.getUsername());
        EditText contentInput = (EditText) getViewById(R.id.contentInput);
        p.add("content", contentInput.getText().toString());
        EditText contactInput = (EditText) getViewById(R.id.contactInput);
        p.add("contact", contactInput.getText().toString());
        p.add("imgs", imgs);
        // The request is bound to this activity's lifecycle through RxLife, and both callbacks
        // hide the loading dialog shown by uploadImagesAndSubmit.
        p.asClass(VipConfigModel.class).to(RxLife.as(this)).subscribe(new Consumer<VipConfigModel>() {
            @Override
            public final void accept(VipConfigModel model) {
                // Only code 200 counts as success. Any other code gets the same retry tip as a
                // network error, and the screen stays open so the user can send again.
                if (model.getCode() == 200) {
                    VipFeedbackActivity.this.dismissLoadingDialog();
                    Toast.makeText(VipFeedbackActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    VipFeedbackActivity.this.finish();
                } else {
                    VipFeedbackActivity.this.dismissLoadingDialog();
                    VipFeedbackActivity.this.showErrorTip(VipFeedbackActivity.this.getViewById(R.id.topBar), "提交失败，请稍后再试");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                VipFeedbackActivity.this.dismissLoadingDialog();
                VipFeedbackActivity.this.showErrorTip(VipFeedbackActivity.this.getViewById(R.id.topBar), "提交失败，请稍后再试");
            }
        });
    }

    // Shows one preview slot per picked image, up to three
    private final void updateImageViews() {
        // Slots are filled from the list in order, so after a delete the remaining images shift
        // left. A size above 3 changes nothing.
        int size = this.imagePaths.size();
        if (size == 0) {
            getViewById(R.id.img1Layout).setVisibility(View.GONE);
            getViewById(R.id.img2Layout).setVisibility(View.GONE);
            getViewById(R.id.img3Layout).setVisibility(View.GONE);
        } else if (size == 1) {
            getViewById(R.id.img1Layout).setVisibility(View.VISIBLE);
            getViewById(R.id.img2Layout).setVisibility(View.GONE);
            getViewById(R.id.img3Layout).setVisibility(View.GONE);
            Glide.with(this).load(this.imagePaths.get(0)).into((ImageView) getViewById(R.id.img1));
        } else if (size != 2) {
            if (size == 3) {
                getViewById(R.id.img1Layout).setVisibility(View.VISIBLE);
                getViewById(R.id.img2Layout).setVisibility(View.VISIBLE);
                getViewById(R.id.img3Layout).setVisibility(View.VISIBLE);
                Glide.with(this).load(this.imagePaths.get(0)).into((ImageView) getViewById(R.id.img1));
                Glide.with(this).load(this.imagePaths.get(1)).into((ImageView) getViewById(R.id.img2));
                Glide.with(this).load(this.imagePaths.get(2)).into((ImageView) getViewById(R.id.img3));
            }
        } else {
            getViewById(R.id.img1Layout).setVisibility(View.VISIBLE);
            getViewById(R.id.img2Layout).setVisibility(View.VISIBLE);
            getViewById(R.id.img3Layout).setVisibility(View.GONE);
            Glide.with(this).load(this.imagePaths.get(0)).into((ImageView) getViewById(R.id.img1));
            Glide.with(this).load(this.imagePaths.get(1)).into((ImageView) getViewById(R.id.img2));
        }
    }

    private final void uploadImagesAndSubmit() {
        // Loading is shown before either branch; submitFeedback's callbacks, or a failed upload,
        // hide it.
        showLoading("请稍后...");
        // With no images, the upload is skipped and the form goes out at once with an empty imgs
        // value.
        if (this.imagePaths.size() > 0) {
            // The whole path list is uploaded in one call; the callback gets back a list of
            // addresses, or null when the upload failed.
            ImageUploader.getInstance().upload(this.imagePaths, new UploadCallback<List<String>>() {
                @Override
                public final void onResult(List<String> list) {
                    // A null list is the only failure signal handled here. On success the dialog
                    // stays up until submitFeedback's callbacks dismiss it.
                    if (list != null) {
                        VipFeedbackActivity.this.submitFeedback(list);
                    } else {
                        VipFeedbackActivity.this.dismissLoadingDialog();
                        VipFeedbackActivity.this.showErrorTip(VipFeedbackActivity.this.getViewById(R.id.topBar), "图片上传失败");
                    }
                }
            });
        } else {
            submitFeedback(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vipfeedback;
    }

    @Override
    protected void init() {
        ((QMUITopBarLayout) getViewById(R.id.topBar)).setTitle("会员开通失败反馈");
        ((QMUITopBarLayout) getViewById(R.id.topBar)).addLeftImageButton(R.mipmap.login_vip_feedback_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                VipFeedbackActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) getViewById(R.id.topBar)).addRightImageButton(R.mipmap.login_vip_feedback_send, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (!UserManager.getInstance().isLogin()) {
                    VipFeedbackActivity.this.showErrorTip(VipFeedbackActivity.this.getViewById(R.id.topBar), "您还未登录哦");
                    return;
                }
                EditText contentInput = (EditText) VipFeedbackActivity.this.getViewById(R.id.contentInput);
                if (TextUtils.isEmpty(contentInput.getText().toString())) {
                    VipFeedbackActivity.this.showErrorTip(VipFeedbackActivity.this.getViewById(R.id.topBar), "请输入反馈内容");
                    return;
                }
                EditText contactInput = (EditText) VipFeedbackActivity.this.getViewById(R.id.contactInput);
                if (TextUtils.isEmpty(contactInput.getText().toString())) {
                    VipFeedbackActivity.this.showErrorTip(VipFeedbackActivity.this.getViewById(R.id.topBar), "请输入联系方式");
                } else {
                    VipFeedbackActivity.this.uploadImagesAndSubmit();
                }
            }
        });
        // Picked paths are added after the ones already held rather than replacing them, and then
        // the previews are redrawn. When isPicker is false, both the list and the previews are
        // left as they are.
        this.imagePicker = registerForActivityResult(new MediaPickerContract(), new ActivityResultCallback<MediaPickerResult>() {
            @Override
            public final void onActivityResult(MediaPickerResult result) {
                if (result.isPicker()) {
                    VipFeedbackActivity.this.imagePaths.addAll(result.getPathData());
                    VipFeedbackActivity.this.updateImageViews();
                }
            }
        });
    }

    // Looks up a view by id and caches it for later calls
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        // A stored null counts as a miss, so ids absent from the layout are searched again on
        // every call.
        View view = this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        view = findViewById(id);
        this.viewCache.put(id, view);
        return view;
    }

    /**
     * Works out which button was clicked by comparing the view's identity with views from
     * getViewById, so it relies on those being the same instances the layout holds.
     */
    public final void feedBtnClick(View view) {
        if (view == getViewById(R.id.addImageButton)) {
            if (this.imagePaths.size() == 3) {
                showInfoTip(getViewById(R.id.topBar), "最多上传3张截图哦");
                return;
            }
            // The picker is limited to the free slots: with one image held, max is 3 - 1 = 2, so a
            // single pick can bring the list up to three but not past it.
            this.imagePicker.launch(new MediaPickerParameter().max(3 - this.imagePaths.size()).requestCode(1));
        } else if (view == getViewById(R.id.deleteImage1)) {
            // Each delete button removes a fixed index, so deleteImage1 on [a, b, c] removes a and
            // leaves [b, c] for the redraw.
            this.imagePaths.remove(0);
            updateImageViews();
        } else if (view == getViewById(R.id.deleteImage2)) {
            this.imagePaths.remove(1);
            updateImageViews();
        } else if (view == getViewById(R.id.deleteImage3)) {
            this.imagePaths.remove(2);
            updateImageViews();
        }
    }
}
