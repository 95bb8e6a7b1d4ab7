/*
 * Collects the name, email, gender and privacy consent needed to redeem a gift card and hands them
 * to the caller as a UserInfoV2. Submit runs checkInformation, which shows a toast for the first
 * failed check in a fixed order: empty fields, an unticked privacy box, then an email that
 * Utils.checkValidEmail rejects. Only when all checks pass does handleRedeem build the user info
 * and pass it to the callback registered through onRedeemCallBack; the dialog stays open
 * afterwards. The privacy label is drawn underlined in a fixed color and opens the privacy page.
 */
package com.cs.bd.luckydog.core.activity.slot.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cs.bd.luckydog.core.R;
import com.cs.bd.luckydog.core.activity.base.BaseDialog;
import com.cs.bd.luckydog.core.http.bean.UserInfoV2;
import com.cs.bd.luckydog.core.statistic.Statistics;
import com.cs.bd.luckydog.core.util.Callback;
import com.cs.bd.luckydog.core.util.ToastUtil;
import com.cs.bd.luckydog.core.util.Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class RedeemDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Invoked without a null check once validation passes, so onRedeemCallBack has to be called
     * before the user can submit.
     */
    private Callback<UserInfoV2> onCallBack;              // 回调

    private Context mContext;
    private String  mRedeemFrom;

    private Button  mBtnSubmit;                  // 提交
    private ImageView mClose;                   // 关闭
    private EditText mLastName;                 // LastName
    private EditText mFirstName;                // FirstName
    private EditText mEmail;                    // Email

    private CheckBox     mIvPrivacy;                 // 隐私政策
    private TextView     mTvPrivacy;                 // 隐私政策

    private RadioButton mBtnMan;                    // 男
    private RadioButton mBtnWoman;                  // 女

    private ImageView mEmailOk;                 // 邮件验证通过

    /**
     * Packed ARGB int passed to setTextColor for the privacy label.
     */
    public static final int PRIVACY_COLOR        = 0xFF54B9FF;
    public static final String PRIVACY_URL       = "http://privacy.example/privacy.html";

    public RedeemDialog(@NonNull Activity activity, @NonNull Context resContext, String from) {
        super(activity, resContext, R.style.FullScreenDialog);

        setCanceledOnTouchOutside(false);

        View v = View.inflate(resContext, R.layout.layout_gift_card_redeem, null);

        mContext = resContext;
        mRedeemFrom = from;        //兑换入口

        mClose = (ImageView) v.findViewById(R.id.iv_close);
        mClose.setOnClickListener(this);

        mFirstName = (EditText) v.findViewById(R.id.et_first_name);
        mLastName = (EditText) v.findViewById(R.id.et_last_name);
        mEmail = (EditText) v.findViewById(R.id.et_email);
        mEmailOk = (ImageView) v.findViewById(R.id.iv_email_ok);

        mBtnMan = (RadioButton) v.findViewById(R.id.btnMan);
        mBtnWoman = (RadioButton) v.findViewById(R.id.btnWoman);

        mIvPrivacy = (CheckBox) v.findViewById(R.id.iv_privacy);
        mTvPrivacy = (TextView) v.findViewById(R.id.tv_privacy);
        mTvPrivacy.setOnClickListener(this);
        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is switched back on in the next line.
        mTvPrivacy.getPaint().setFlags (Paint. UNDERLINE_TEXT_FLAG );
        mTvPrivacy.getPaint().setAntiAlias (true); //抗锯齿
        mTvPrivacy.setTextColor(PRIVACY_COLOR);

        mBtnSubmit = (Button) v.findViewById(R.id.tv_btn);
        mBtnSubmit.setOnClickListener(this);

        DisplayMetrics dm = resContext.getResources().getDisplayMetrics();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dm.widthPixels, dm.heightPixels);
        setContentView(v, layoutParams);

        Statistics.uploadRedeemShow(resContext, from);      
    }

    //跳转
    private void gotoPrivacy() {
        // ACTION_VIEW with an http URI lets the system resolve an app that can display the page,
        // such as a browser.
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(PRIVACY_URL);
        intent.setData(content_url);
        mResContext.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if(v == mClose){            //关闭
            dismiss();
        }else if(v == mBtnSubmit){  // 提交
            checkInformation();
            // The submit event is reported on every press, whether or not validation passes.
            Statistics.uploadRedeemSubmitClick(mContext, mRedeemFrom);
        }else if(v == mTvPrivacy){  // 隐私政策
            gotoPrivacy();
        }
    }
    
    //检测个人信息：有效性检测
    private void checkInformation() {
        // Null editable text counts as empty, so it fails the first check instead of throwing.
        String firstName = mFirstName.getText() == null ? "" : mFirstName.getText().toString();
        String lastName = mLastName.getText() == null ? "" : mLastName.getText().toString();
        String email = mEmail.getText() == null ? "" : mEmail.getText().toString();

        if(isEmpty(firstName) || isEmpty(lastName) || isEmpty(email)){
            ToastUtil.show(mContext, R.string.luckydog_information_empty);    //提示用户填写完整的信息
        }else if( !isCheckedPrivacy() ) {
            ToastUtil.show(mContext, R.string.luckydog_privacy_checked);        //提示同意隐私政策
        }else if(!Utils.checkValidEmail(email)){
            ToastUtil.show(mContext, R.string.luckydog_invalid_email);          //无效的邮件
            mEmailOk.setVisibility(View.GONE);                                  //不显示
        }else {
            mEmailOk.setVisibility(View.VISIBLE);
            handleRedeem();                                                     //兑换处理
        }
    }

    private void handleRedeem() {
        StringBuffer sb = new StringBuffer();
        // The nickname is the first and last name joined with no separator, so "Ann" and "Lee"
        // give "AnnLee".
        sb.append(mFirstName.getText().toString()).append(mLastName.getText().toString());
        String nickName = sb.toString();
        String email = mEmail.getText().toString();
        // Gender is WOMAN only when that radio button is checked. Otherwise it is MAN, including
        // when neither button is checked.
        int gender = mBtnWoman.isChecked() ? GenderType.WOMAN:GenderType.MAN;
        // Country is the default locale's country code upper-cased, and it is empty when the
        // locale carries no country.
        String country = Locale.getDefault().getCountry().toUpperCase();

        UserInfoV2 userInfo = new UserInfoV2();
        userInfo.setNickName(nickName).setEmail(email).setGender(gender).setCountry(country);
        
        onCallBack.onCall(userInfo);                                   //回调
    }

    //判断是否为空
    public boolean isEmpty(String s){
        return TextUtils.isEmpty(s);
    }

    //检测是否同意隐私
    public boolean isCheckedPrivacy(){
        return mIvPrivacy.isChecked();
    }

    public RedeemDialog onRedeemCallBack(Callback<UserInfoV2> c){
        onCallBack = c;
        return this;
    }

    /**
     * Source-retained annotation that serves here only as a holder for the integer gender codes
     * written into UserInfoV2.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface GenderType {
        int MAN = 1;
        int WOMAN = 2;
    }

}
