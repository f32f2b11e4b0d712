/*
 * Runs a certificate status check through CertManager.doValidateCert on an RxJava IO thread and
 * blocks the caller until the boolean result arrives. It can also write that result and the
 * certificate's fields into an Activity's TextViews. crlTask and crlJobreturn both run the shared
 * CrlCall callable, which stores its outcome in the isResult field. Only crlTask then calls
 * setCertInfo, which reads isResult, so the displayed status matches the validation just run. With
 * no Activity, crlTask does no UI work and returns the same value as crlJobreturn.
 */
package com.eldelor.wizsign.others.task;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.widget.TextView;

import com.eldelor.wizsign.sdk.CertManager;
import com.eldelor.wizsign.sdk.CertificateInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;

public class CrlTaskRx {
    public CertificateInfo certificateInfo;
    public Activity activity;
    /**
     * Written by CrlCall, possibly on an IO scheduler thread, and read later by setCertInfo. It
     * starts false, so calling setCertInfo before any validation shows the failure text.
     */
    public boolean isResult =false;
    /**
     * The caller's buffer, passed unchanged to CertManager.doValidateCert on every validation run,
     * so the caller and this task share the same instance.
     */
    public StringBuffer sb;
    /**
     * Use this constructor when the result should also be shown on screen, because setCertInfo
     * needs a non-null activity.
     */
    public CrlTaskRx(StringBuffer sb,Activity activity,CertificateInfo certificateInfo){
        this.sb=sb;
        this.activity = activity;
        this.certificateInfo = certificateInfo;
    }
    /**
     * The activity stays null here, so setCertInfo returns without touching any view and crlTask
     * behaves like crlJobreturn.
     */
    public CrlTaskRx(StringBuffer sb,CertificateInfo certificateInfo){
        this.sb=sb;
        this.certificateInfo = certificateInfo;
    }
    /**
     * Validates, then fills the views, and returns true only if both steps succeed. The view
     * updates in setCertInfo run on the calling thread, and Android only allows view changes from
     * the UI thread, so this is for callers on that thread.
     */
    public boolean crlTask(){
        boolean crlStatus = false;
        try{
            // subscribeOn moves the callable onto an RxJava IO thread. fromCallable emits its
            // single return value, and blockingFirst waits on the current thread until that value
            // arrives.
            Observable ob = Observable.fromCallable(CrlCall).subscribeOn(Schedulers.io());
            // The raw Observable yields an Object, which the cast unboxes. Any error or
            // interruption surfaced by blockingFirst lands in the catch and becomes false.
            crlStatus = (boolean) ob.blockingFirst();
        } catch (Exception e) {
            crlStatus = false;
        }
        // setCertInfo runs even when validation failed, so the screen shows the failure text. If
        // it throws, the method returns false even for a valid certificate. For example,
        // validation returns true but a view id is missing, findViewById gives null, setTextColor
        // throws, and the result is false.
        try{
            setCertInfo();
        } catch (Exception e) {
            crlStatus = false;
        }
        return crlStatus;
    }
    /**
     * Same validation as crlTask but without setCertInfo. It suits callers with no activity or off
     * the UI thread, though it still blocks until the IO thread finishes.
     */
    public boolean crlJobreturn(){
        boolean crlStatus = false;
        try{
            Observable ob = Observable.fromCallable(CrlCall).subscribeOn(Schedulers.io());
            crlStatus = (boolean) ob.blockingFirst();
        } catch (Exception e) {
            crlStatus = false;
        }
        return crlStatus;
    }
    /**
     * Each call runs a fresh validation and overwrites isResult, which the return value always
     * mirrors. A null certificate gives false without calling CertManager. Exceptions from
     * doValidateCert are turned into false, so this callable does not throw in any path shown
     * here.
     */
    public Callable<Boolean> CrlCall = new Callable<Boolean>() {
        @Override
        public Boolean call() throws Exception {
            if(certificateInfo!=null) {
                try {
                    // The same sb is appended to or read by CertManager on the IO thread, while
                    // the caller waits in blockingFirst.
                    isResult = CertManager.doValidateCert(certificateInfo,sb);
                } catch (Exception e) {
                    isResult=false;
                }
            }else{
                isResult=false;
            }
            return isResult;
        }
    };
    /**
     * Fills one pair of TextViews per certificate property. The label view (str_cert_*) gets a
     * string resource plus a newline, and the value view (text_cert_*) gets two spaces, the value
     * and usually a newline. Every view is set to white text.
     */
    public void setCertInfo()
    {
        // Without an activity there are no resources or views to use, so the whole method does
        // nothing.
        if(activity != null) {
            Resources resource = activity.getResources();
            // Used only for notBefore and notAfter, giving a four-digit year and two-digit month
            // and day separated by dashes.
            SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd");

            String sTag ="";
            String sText ="";
            int tagId=0;
            int textId=0;

            // getIdentifier resolves names at runtime and returns 0 for an unknown name.
            // getString(0) then throws Resources.NotFoundException, and findViewById(0) returns
            // null, which makes the following setTextColor throw.
            sTag = resource.getString(resource.getIdentifier("cert_state", "string", activity.getPackageName() ));
            sTag += "\n";
            tagId = resource.getIdentifier("str_cert_state", "id", activity.getPackageName());
            ((TextView) activity.findViewById(tagId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(tagId)).setText(sTag);
            // Each property uses two ids found by name in the same way, so every id named below
            // must exist in the app's layout.
            textId = resource.getIdentifier("text_cert_state", "id", activity.getPackageName());
            // Reflects the most recent CrlCall run, not a check made here.
            if( isResult ) {
                sText = "  인증서 상태 검증 성공";
                sText+= "\n";
            }
            else{
                sText = "  인증서 상태 검증 실패";
                sText+= "\n";
            }
            ((TextView) activity.findViewById(textId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(textId)).setText(sText);

            // Each block from here repeats the same label-then-value steps for one more
            // certificate field, each reusing sTag, sText, tagId and textId.
            sTag = resource.getString(resource.getIdentifier("version", "string", activity.getPackageName() ));
            sTag += "\n";
            tagId = resource.getIdentifier("str_cert_version", "id", activity.getPackageName());
            ((TextView) activity.findViewById(tagId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(tagId)).setText(sTag);
            textId = resource.getIdentifier("text_cert_version", "id", activity.getPackageName());
            // String concatenation turns a null field into text, so a null version shows as two
            // spaces, "null" and a newline, with no exception.
            sText = "  "+certificateInfo.version;
            sText+= "\n";
            ((TextView) activity.findViewById(textId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(textId)).setText(sText);

            sTag = resource.getString(resource.getIdentifier("serialNum", "string", activity.getPackageName() ));
            sTag += "\n";
            tagId = resource.getIdentifier("str_cert_serial_no", "id", activity.getPackageName());
            ((TextView) activity.findViewById(tagId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(tagId)).setText(sTag);
            textId = resource.getIdentifier("text_cert_serial_no", "id", activity.getPackageName());
            sText = "  "+certificateInfo.serialNum;
            sText+= "\n";
            ((TextView) activity.findViewById(textId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(textId)).setText(sText);

            sTag = resource.getString(resource.getIdentifier("signAlgo", "string", activity.getPackageName() ));
            sTag += "\n";
            tagId = resource.getIdentifier("str_cert_sign_algorithm", "id", activity.getPackageName());
            ((TextView) activity.findViewById(tagId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(tagId)).setText(sTag);
            textId = resource.getIdentifier("text_cert_sign_algorithm", "id", activity.getPackageName());
            sText = "  "+certificateInfo.signAlgo;
            sText+= "\n";
            ((TextView) activity.findViewById(textId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(textId)).setText(sText);

            sTag = resource.getString(resource.getIdentifier("issuerName", "string", activity.getPackageName() ));
            sTag += "\n";
            tagId = resource.getIdentifier("str_cert_issuer", "id", activity.getPackageName());
            ((TextView) activity.findViewById(tagId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(tagId)).setText(sTag);
            textId = resource.getIdentifier("text_cert_issuer", "id", activity.getPackageName());
            // Unlike the other values, the issuer text gets no trailing newline.
            sText = "  "+certificateInfo.issuerName;
            ((TextView) activity.findViewById(textId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(textId)).setText(sText);

            sTag = resource.getString(resource.getIdentifier("NotBefore", "string", activity.getPackageName() ));
            sTag += "\n";
            tagId = resource.getIdentifier("str_cert_notBefore", "id", activity.getPackageName());
            ((TextView) activity.findViewById(tagId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(tagId)).setText(sTag);
            textId = resource.getIdentifier("text_cert_notBefore", "id", activity.getPackageName());
            // The date goes through transFormat, while the other fields are shown through plain
            // string concatenation.
            sText = "  " + transFormat.format(certificateInfo.notBefore);
            sText+= "\n";
            ((TextView) activity.findViewById(textId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(textId)).setText(sText);

            sTag = resource.getString(resource.getIdentifier("NotAfter", "string", activity.getPackageName() ));
            sTag += "\n";
            tagId = resource.getIdentifier("str_cert_notAfter", "id", activity.getPackageName());
            ((TextView) activity.findViewById(tagId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(tagId)).setText(sTag);
            textId = resource.getIdentifier("text_cert_notAfter", "id", activity.getPackageName());
            sText = "  " + transFormat.format(certificateInfo.notAfter);
            sText+= "\n";
            ((TextView) activity.findViewById(textId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(textId)).setText(sText);

            sTag = resource.getString(resource.getIdentifier("subjectCN", "string", activity.getPackageName() ));
            sTag += "\n";
            tagId = resource.getIdentifier("str_cert_subject", "id", activity.getPackageName());
            ((TextView) activity.findViewById(tagId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(tagId)).setText(sTag);
            textId = resource.getIdentifier("text_cert_subject", "id", activity.getPackageName());
            // The label resource is named subjectCN, but the value shown comes from the subjectDN
            // field.
            sText = "  " + certificateInfo.subjectDN;
            sText+= "\n";
            ((TextView) activity.findViewById(textId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(textId)).setText(sText);

            sTag = resource.getString(resource.getIdentifier("pubKeyAlgo", "string", activity.getPackageName() ));
            sTag += "\n";
            tagId = resource.getIdentifier("str_cert_pubKeyAlgo", "id", activity.getPackageName());
            ((TextView) activity.findViewById(tagId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(tagId)).setText(sTag);
            textId = resource.getIdentifier("text_cert_pubKeyAlgo", "id", activity.getPackageName());
            sText = "  " + certificateInfo.pubKeyAlgo;
            sText+= "\n";
            ((TextView) activity.findViewById(textId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(textId)).setText(sText);

            sTag = resource.getString(resource.getIdentifier("publicKey", "string", activity.getPackageName() ));
            sTag += "\n";
            tagId = resource.getIdentifier("str_cert_publicKey", "id", activity.getPackageName());
            ((TextView) activity.findViewById(tagId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(tagId)).setText(sTag);
            textId = resource.getIdentifier("text_cert_publicKey", "id", activity.getPackageName());
            // pubkey, signature, policy and the key ids below are rendered with their own string
            // conversion, so their look depends on the types CertificateInfo declares.
            sText = "  "+certificateInfo.pubkey;
            sText+= "\n";
            ((TextView) activity.findViewById(textId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(textId)).setText(sText);

            sTag = resource.getString(resource.getIdentifier("signature", "string", activity.getPackageName() ));
            sTag += "\n";
            tagId = resource.getIdentifier("str_cert_signature", "id", activity.getPackageName());
            ((TextView) activity.findViewById(tagId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(tagId)).setText(sTag);
            textId = resource.getIdentifier("text_cert_signature", "id", activity.getPackageName());
            sText = "  "+certificateInfo.signature;
            sText+= "\n";
            ((TextView) activity.findViewById(textId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(textId)).setText(sText);

            sTag = resource.getString(resource.getIdentifier("policy", "string", activity.getPackageName() ));
            sTag += "\n";
            tagId = resource.getIdentifier("str_cert_policy", "id", activity.getPackageName());
            ((TextView) activity.findViewById(tagId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(tagId)).setText(sTag);
            textId = resource.getIdentifier("text_cert_policy", "id", activity.getPackageName());
            sText =  "  "+certificateInfo.policy;
            sText+= "\n";
            ((TextView) activity.findViewById(textId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(textId)).setText(sText);

            sTag = resource.getString(resource.getIdentifier("authorityKeyId", "string", activity.getPackageName() ));
            sTag += "\n";
            tagId = resource.getIdentifier("str_cert_authorityKeyId", "id", activity.getPackageName());
            ((TextView) activity.findViewById(tagId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(tagId)).setText(sTag);
            textId = resource.getIdentifier("text_cert_authorityKeyId", "id", activity.getPackageName());
            sText = "  "+certificateInfo.AuthorityKeyId;
            sText+= "\n";
            ((TextView) activity.findViewById(textId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(textId)).setText(sText);

            sTag = resource.getString(resource.getIdentifier("subjectKeyId", "string", activity.getPackageName() ));
            sTag += "\n";
            tagId = resource.getIdentifier("str_cert_subjectKeyId", "id", activity.getPackageName());
            ((TextView) activity.findViewById(tagId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(tagId)).setText(sTag);
            textId = resource.getIdentifier("text_cert_subjectKeyId", "id", activity.getPackageName());
            sText = "  "+certificateInfo.SubjectKeyId;
            sText+= "\n";
            ((TextView) activity.findViewById(textId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(textId)).setText(sText);

            sTag = resource.getString(resource.getIdentifier("KeyUsage", "string", activity.getPackageName() ));
            sTag += "\n";
            tagId = resource.getIdentifier("str_cert_KeyUsage", "id", activity.getPackageName());
            ((TextView) activity.findViewById(tagId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(tagId)).setText(sTag);
            textId = resource.getIdentifier("text_cert_KeyUsage", "id", activity.getPackageName());
            sText = "  "+certificateInfo.KeyUsage;
            sText+= "\n";
            ((TextView) activity.findViewById(textId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(textId)).setText(sText);

            sTag = resource.getString(resource.getIdentifier("distributionPoint", "string", activity.getPackageName() ));
            sTag+= "\n";
            tagId = resource.getIdentifier("str_cert_distributionPoint", "id", activity.getPackageName());
            ((TextView) activity.findViewById(tagId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(tagId)).setText(sTag);
            textId = resource.getIdentifier("text_cert_distributionPoint", "id", activity.getPackageName());
            // The distributionPoint label is paired with the dp field, the last row the method
            // fills.
            sText = "  "+certificateInfo.dp;
            sText+= "\n";
            ((TextView) activity.findViewById(textId)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(textId)).setText(sText);
        }
    }
}
