/*
 * Validates one certificate on a background thread and then shows its details in an Activity's
 * views. onPreExecute shows a progress dialog when an Activity is present. doInBackground runs the
 * validation only if the flag allows it and stores the outcome in isResult. onPostExecute, back on
 * the UI thread, looks up labels and views by resource name at runtime, fills a label/value pair
 * per certificate field, and closes the dialog it opened. Without an Activity, only the validation
 * runs and nothing is shown.
 */
package com.eldelor.wizsign.others.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.TextView;

import com.eldelor.wizsign.sdk.CertManager;
import com.eldelor.wizsign.sdk.CertificateInfo;

import java.text.SimpleDateFormat;

/**
 * The AsyncTask types are CertificateInfo input, Boolean progress (never published here) and
 * Boolean result.
 */
public class CrlTaskWizSign2 extends AsyncTask<CertificateInfo, Boolean, Boolean> {
    /**
     * When null, both UI callbacks skip all their work, so the task only validates. The
     * two-argument constructor leaves it null.
     */
    public Activity activity;
    /**
     * Static, so every instance shares it. Each onPreExecute that has an Activity replaces it, and
     * onPostExecute dismisses the task's own dialog, clearing this field if it still holds it.
     */
    public static ProgressDialog statusDialog = null;
    /**
     * Keeps the dialog this instance created. The shared static field can be replaced by a later
     * task before this one finishes, so dismissal must go through this reference.
     */
    private ProgressDialog ownDialog = null;

    /**
     * Set from the first doInBackground argument and read by onPostExecute to fill the value
     * views.
     */
    public CertificateInfo certificateInfo;
    /**
     * Passed unchanged to CertManager.doValidateCert. The caller keeps the same buffer, so
     * whatever the validator puts in it is visible there.
     */
    public StringBuffer sb;
    /**
     * Holds the same value that doInBackground returns. onPostExecute reads this field rather than
     * its result parameter.
     */
    public boolean isResult = false;
    /**
     * Gate for validation: false skips the CertManager call and yields a failed result.
     */
    public boolean flag = false;

    public CrlTaskWizSign2(StringBuffer sb, Activity activity, boolean flag){
        this.activity = activity;
        this.sb = sb;
        this.flag = flag;
    }

    /**
     * UI-less variant: with activity left null, the task validates and returns a result but
     * touches no views and shows no dialog.
     */
    public CrlTaskWizSign2(StringBuffer sb, boolean flag){
        this.sb = sb;
        this.flag = flag;
    }

    @Override
    public void onPreExecute() {
        // AsyncTask calls this on the UI thread before doInBackground starts, so the dialog is
        // visible for the whole background run.
        super.onPreExecute();

        if(activity != null) {
            ownDialog = new ProgressDialog(activity);
            statusDialog = ownDialog;
            statusDialog.setMessage("waiting....");
            statusDialog.show();
        }
    }

    @Override
    public Boolean doInBackground(CertificateInfo... infos) {
        // Only the first argument is used. Calling execute with no certificate throws
        // ArrayIndexOutOfBoundsException here.
        certificateInfo = infos[0];

        if (flag) {
            try {
                // Any exception from the validator is turned into a false result, so the task
                // never fails. A failed validation and a thrown error look the same to the UI.
                isResult = CertManager.doValidateCert(certificateInfo, sb);
            } catch (Exception e) {
                isResult = false;
            }
        } else {
            // Flag false means the status line later reads as a failure even though nothing was
            // checked.
            isResult = false;
        }

        // The value goes both to the field and to AsyncTask, which passes it to onPostExecute.
        return isResult;
    }

    @Override
    public void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // UI Thread 영역
        if(activity != null) {
            // Every label string and view id below is resolved by name in the activity's own
            // package. getIdentifier returns 0 for a missing name, which makes getString throw and
            // makes findViewById return null before the cast, so each name must exist.
            Resources res = activity.getResources();
            // Formats the validity dates as four-digit year, two-digit month and two-digit day
            // joined by hyphens, in the device's default locale and time zone.
            SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
            String tempStr = "";

            // Each section follows one pattern: a "str_cert_..." view gets the localized label
            // from a string resource, and a matching "text_cert_..." view gets the value indented
            // by two spaces. Both are set to white text.
            String str_cert_state = res.getString(res.getIdentifier("cert_state", "string", activity.getPackageName()))+"\n" ;// 인증서 상태

            int id = res.getIdentifier("str_cert_state", "id", activity.getPackageName());
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(str_cert_state);

            id = res.getIdentifier("text_cert_state", "id", activity.getPackageName());
            // Reads the field set in doInBackground, so the message matches the returned result.
            if(isResult)
                tempStr += "  " + "인증서 상태 검증 성공"+"\n";
            else
                tempStr += "  " + "인증서 상태 검증 실패"+"\n";

            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(tempStr);

            /**
             * 인증서 정보
             */

            String str_cert_version = res.getString(res.getIdentifier("version", "string", activity.getPackageName()))+"\n" ; //인증서 버전
            // The same white-on-label pattern repeats for every certificate field. A new field
            // needs a string resource plus both view ids in the layout.
            id = res.getIdentifier("str_cert_version", "id", activity.getPackageName());
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(str_cert_version);

            id = res.getIdentifier("text_cert_version", "id", activity.getPackageName());
            // String concatenation turns a null field into the text "null" instead of failing,
            // unlike the date fields below.
            String stText = "  " + certificateInfo.version +"\n";
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(stText);

            String str_cert_serial_no = res.getString(res.getIdentifier("serialNum", "string", activity.getPackageName()))+"\n" ;    //인증서 일련번호
            id = res.getIdentifier("str_cert_serial_no", "id", activity.getPackageName());
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(str_cert_serial_no);

            id = res.getIdentifier("text_cert_serial_no", "id", activity.getPackageName());
            stText = "  " + certificateInfo.serialNum +"\n";
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(stText);

            String str_cert_sign_algorithm = res.getString(res.getIdentifier("signAlgo", "string", activity.getPackageName()))+"\n" ;   // 서명 알고리즘.
            id = res.getIdentifier("str_cert_sign_algorithm", "id", activity.getPackageName());
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(str_cert_sign_algorithm);

            id = res.getIdentifier("text_cert_sign_algorithm", "id", activity.getPackageName());
            stText = "  " + certificateInfo.signAlgo +"\n";
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(stText);

            String str_cert_issuer = res.getString(res.getIdentifier("issuerName", "string", activity.getPackageName()))+"\n";   //  발급자 DN
            id = res.getIdentifier("str_cert_issuer", "id", activity.getPackageName());
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(str_cert_issuer);

            id = res.getIdentifier("text_cert_issuer", "id", activity.getPackageName());
            // Unlike its neighbours, this value is not followed by a line break.
            stText = "  " + certificateInfo.issuerName;
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(stText);


            String str_cert_notBefore = res.getString(res.getIdentifier("NotBefore", "string", activity.getPackageName()))+"\n";   //  유효시작기간
            id = res.getIdentifier("str_cert_notBefore", "id", activity.getPackageName());
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(str_cert_notBefore);

            id = res.getIdentifier("text_cert_notBefore", "id", activity.getPackageName());
            // SimpleDateFormat.format throws on a null Date, so notBefore must be set whenever an
            // Activity is attached.
            stText = "  " + fmt.format( certificateInfo.notBefore )+"\n";
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(stText);


            String str_cert_notAfter = res.getString(res.getIdentifier("NotAfter", "string", activity.getPackageName()))+"\n";     //  유효종료기간
            id = res.getIdentifier("str_cert_notAfter", "id", activity.getPackageName());
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(str_cert_notAfter);

            id = res.getIdentifier("text_cert_notAfter", "id", activity.getPackageName());
            // Same requirement as notBefore: a null notAfter stops onPostExecute before the
            // remaining views and the dialog dismissal run.
            stText = "  " + fmt.format(certificateInfo.notAfter)+"\n";
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(stText);


            String str_cert_subject = res.getString(res.getIdentifier("subjectCN", "string", activity.getPackageName()))+"\n";   // 소유자 DN
            id = res.getIdentifier("str_cert_subject", "id", activity.getPackageName());
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(str_cert_subject);

            id = res.getIdentifier("text_cert_subject", "id", activity.getPackageName());
            // The label comes from the "subjectCN" string resource but the value shown is the
            // subjectDN field.
            stText = "  " + certificateInfo.subjectDN + "\n";
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(stText);

            String str_cert_pubKeyAlgo = res.getString(res.getIdentifier("pubKeyAlgo", "string", activity.getPackageName()))+"\n";    //  소유자 공개키 알고리즘.
            id = res.getIdentifier("str_cert_pubKeyAlgo", "id", activity.getPackageName());
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(str_cert_pubKeyAlgo);

            id = res.getIdentifier("text_cert_pubKeyAlgo", "id", activity.getPackageName());
            stText = "  " + certificateInfo.pubKeyAlgo + "\n";
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(stText);

            String str_cert_publicKey = res.getString(res.getIdentifier("publicKey", "string", activity.getPackageName()))+"\n";  // 소유자 공개키 값.
            id = res.getIdentifier("str_cert_publicKey", "id", activity.getPackageName());
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(str_cert_publicKey);

            id = res.getIdentifier("text_cert_publicKey", "id", activity.getPackageName());
            // The key is shown through its string form, whatever CertificateInfo holds in pubkey.
            stText = "  " + certificateInfo.pubkey +"\n";
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(stText);


            String str_cert_signature = res.getString(res.getIdentifier("signature", "string", activity.getPackageName()))+"\n";  // 발급자 서명 값 .
            id = res.getIdentifier("str_cert_signature", "id", activity.getPackageName());
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(str_cert_signature);

            id = res.getIdentifier("text_cert_signature", "id", activity.getPackageName());
            // Shown through the signature field's string form, like the public key above.
            stText = "  " + certificateInfo.signature +"\n";
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(stText);




            String str_cert_policy = res.getString(res.getIdentifier("policy", "string", activity.getPackageName()))+"\n";    // 인증서 정책
            id = res.getIdentifier("str_cert_policy", "id", activity.getPackageName());
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(str_cert_policy);

            id = res.getIdentifier("text_cert_policy", "id", activity.getPackageName());
            stText = "  " + certificateInfo.policy + "\n";
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(stText);

            String str_cert_authorityKeyId = res.getString(res.getIdentifier("authorityKeyId", "string", activity.getPackageName()))+"\n";    // 발급자 키 식별자.
            id = res.getIdentifier("str_cert_authorityKeyId", "id", activity.getPackageName());
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(str_cert_authorityKeyId);

            id = res.getIdentifier("text_cert_authorityKeyId", "id", activity.getPackageName());
            // Field names AuthorityKeyId, SubjectKeyId and KeyUsage are capitalised as declared in
            // CertificateInfo.
            stText = "  " + certificateInfo.AuthorityKeyId + "\n";
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(stText);


            String str_cert_subjectKeyId = res.getString(res.getIdentifier("subjectKeyId", "string", activity.getPackageName()))+"\n";    // 소유자 키 식별자.
            id = res.getIdentifier("str_cert_subjectKeyId", "id", activity.getPackageName());
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(str_cert_subjectKeyId);
            id = res.getIdentifier("text_cert_subjectKeyId", "id", activity.getPackageName());
            stText = "  " + certificateInfo.SubjectKeyId + "\n";
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(stText);


            String str_cert_KeyUsage = res.getString(res.getIdentifier("KeyUsage", "string", activity.getPackageName()))+"\n";  //  키 사용 용도.
            id = res.getIdentifier("str_cert_KeyUsage", "id", activity.getPackageName());
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(str_cert_KeyUsage);

            id = res.getIdentifier("text_cert_KeyUsage", "id", activity.getPackageName());
            stText = "  " + certificateInfo.KeyUsage + "\n";
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(stText);


            String str_cert_distributionPoint = res.getString(res.getIdentifier("distributionPoint", "string", activity.getPackageName()))+"\n"; //  CRL 배포 지점.
            id = res.getIdentifier("str_cert_distributionPoint", "id", activity.getPackageName());
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(str_cert_distributionPoint);

            id = res.getIdentifier("text_cert_distributionPoint", "id", activity.getPackageName());
            // The distribution-point value is read from the field named dp.
            stText = "  " + certificateInfo.dp + "\n";
            ((TextView) activity.findViewById(id)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView) activity.findViewById(id)).setText(stText);

            // ownDialog was created in onPreExecute under the same activity check, so it is
            // non-null here as long as activity was not changed after the task started.
            ownDialog.dismiss();
            // Clears the shared field only when it still points at this task's dialog, so a newer
            // task's dialog reference stays intact.
            if (statusDialog == ownDialog) statusDialog = null;
        }
    }
}
