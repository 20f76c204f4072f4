package com.syrinex.screen.record;

/**
 * The view ids that the screens read as ViewIds.x: the same views as R.id.x.
 */
public final class ViewIds {
    public static final int ad_container = R.id.ad_container;
    public static final int addImageButton = R.id.addImageButton;
    public static final int agree = R.id.agree;
    public static final int agreeLayout = R.id.agreeLayout;
    public static final int chronometer = R.id.chronometer;
    public static final int contactInput = R.id.contactInput;
    public static final int contentInput = R.id.contentInput;
    public static final int deleteImage1 = R.id.deleteImage1;
    public static final int deleteImage2 = R.id.deleteImage2;
    public static final int deleteImage3 = R.id.deleteImage3;
    public static final int et_account = R.id.et_account;
    public static final int et_password = R.id.et_password;
    public static final int et_password1 = R.id.et_password1;
    public static final int et_password2 = R.id.et_password2;
    public static final int ib_start = R.id.ib_start;
    public static final int ib_video_edit = R.id.ib_video_edit;
    public static final int ib_works = R.id.ib_works;
    public static final int img1 = R.id.img1;
    public static final int img1Layout = R.id.img1Layout;
    public static final int img2 = R.id.img2;
    public static final int img2Layout = R.id.img2Layout;
    public static final int img3 = R.id.img3;
    public static final int img3Layout = R.id.img3Layout;
    public static final int iv_vip = R.id.iv_vip;
    public static final int loading_view = R.id.loading_view;
    public static final int loginBtn = R.id.loginBtn;
    public static final int ok_btn = R.id.ok_btn;
    public static final int passwordOp = R.id.passwordOp;
    public static final int passwordOp1 = R.id.passwordOp1;
    public static final int passwordOp2 = R.id.passwordOp2;
    public static final int privacyPolicyText = R.id.privacyPolicyText;
    public static final int recycler_mine = R.id.recycler_mine;
    public static final int recycler_works = R.id.recycler_works;
    public static final int thanksButton = R.id.thanksButton;
    public static final int topBar = R.id.topBar;
    public static final int top_bar = R.id.top_bar;
    public static final int topbar = R.id.topbar;
    public static final int tv_app_version = R.id.tv_app_version;
    public static final int tv_frame_height = R.id.tv_frame_height;
    public static final int tv_frame_width = R.id.tv_frame_width;
    public static final int tv_personal = R.id.tv_personal;
    public static final int userAgreementText = R.id.userAgreementText;
}
