package com.eldelor.wizsign.sdk.ksigncmpmanager;

import android.content.Context;

import com.eldelor.cmp.CMP;
import com.eldelor.wizsign.sdk.EldelorCmpTask.CertIssueConfTask2;
import com.eldelor.wizsign.sdk.EldelorCmpTask.CertIssueTask2;
import com.eldelor.wizsign.sdk.EldelorCmpTask.CertIssueTaskRx;
import com.eldelor.wizsign.sdk.EldelorCmpTask.CertReNewTask;
import com.eldelor.wizsign.sdk.EldelorCmpTask.CertReNewTaskRx;
import com.eldelor.wizsign.sdk.EldelorCmpTask.CertRevokeTask;
import com.eldelor.wizsign.sdk.EldelorCmpTask.CertRevokeTaskRx;

import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class EldeLorCMP {
    public static String pw ="";
    public static CMP cmp;
    static {
        // If the constructor throws NoSuchAlgorithmException, the trace is printed and cmp stays
        // null for the life of the class.
        try { cmp = new CMP(); } catch (NoSuchAlgorithmException e) { e.printStackTrace(); }
    }
    /**
     * Shared by every caller and must be assigned before IssueCert or ReNewCert can report
     * success.
     */
    public static EldeLorManager eldelorFm;

    public static String datatest()
    {
        return null;
    }

    public static String IssueCert(String REFNUM, String AUTHTOKEN, String ip, String port, Context ctx)
    {
        JSONObject issObj = new JSONObject();
        boolean ret=false;
        String url = "tcp://"+ip+":"+port;

        CertIssueTask2 task = new CertIssueTask2(ctx);

        try {
            // get() blocks until the task's result is ready; an exception here returns at once
            // with status false and the exception message.
            ret = task.execute(url, REFNUM, AUTHTOKEN).get();
        }
        catch(Exception e)
        {
            // If put itself throws, the inner catch only calls getStackTrace and execution falls
            // through with ret still false, so the result becomes the plain issue-failure JSON.
            try {
                issObj.put("data", "인증서 발급 에러 : " + e.getMessage());
                issObj.put("status", false);

                return issObj.toString();
            }
            catch(Exception ee)
            {
                ee.getStackTrace();
            }
        }


        try{
            // Only the path where both manager calls return true gives status true; every other
            // outcome sets status false with its own message.
            if(ret)
            {
                // The certificate is saved only after issueConfSet(true) succeeds. eldelorFm is not
                // null-checked here, so a null manager ends up in the catch below.
                if(eldelorFm.issueConfSet(true))
                {
                    if(eldelorFm.saveCertificate2())
                    {

                        issObj.put("data", "인증서 발급 완료, 인증서 저장 완료");
                        issObj.put("status", true);
                    }
                    else
                    {
                        issObj.put("data", "인증서 발급은 완료, 인증서 저장 실패");
                        issObj.put("status", false);
                    }
                }
                else
                {
                    issObj.put("data", "인증서 발급 CONF 실패");
                    issObj.put("status", false);
                }
            }
            else
            {
                issObj.put("data", "인증서 발급 실패");
                issObj.put("status", false);
            }
        }
        catch (Exception e)
        {
            try
            {
                issObj.put("data", "인증서 발급은 완료, 인증서 저장 에러 : " + e.getMessage());
                issObj.put("status", false);

                return issObj.toString();
            }
            catch(Exception ee)
            {
                ee.getStackTrace();
            }
        }

        return issObj.toString();
    }

    public static String RevokeCert(String ip, String port, String certPath, String PriPath, String certPW, String cmpCert, Context ctx){

        JSONObject issObj = new JSONObject();
        boolean ret=false;
        String url = "tcp://"+ip+":"+port;

        try {
            // Unlike IssueCert, a task exception is only printed; ret stays false and the caller
            // gets the revoke-failure JSON without the exception's message.
            ret = new CertRevokeTask(ctx).execute(url,certPath,PriPath,certPW, cmpCert).get();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        try {
            if(ret)
            {
                issObj.put("data", "인증서 폐지 완료");
                issObj.put("status", true);
            }
            else
            {
                issObj.put("data", "인증서 폐지 실패");
                issObj.put("status", false);
            }
        }
        catch (Exception e)
        {
            try {
                issObj.put("data", "인증서 폐지 에러 "+e.getMessage());
                issObj.put("status", false);

                return issObj.toString();
            }
            catch(Exception ee)
            {
                ee.getStackTrace();
            }
        }
        return issObj.toString();
    }

    public static String ReNewCert(String ip, String port, String certPath, String PriPath, String certPW, String cmpCert, Context ctx){
        JSONObject issObj = new JSONObject();
        boolean ret=false;
        String url = "tcp://"+ip+":"+port;

        try {
            // Same argument order as the revoke task: url, certPath, PriPath, certPW, cmpCert.
            ret = new CertReNewTask(ctx).execute(url,certPath,PriPath,certPW, cmpCert).get();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        try {
            if(ret)
            {
                // Renewal saves straight away and makes no issueConfSet call; a null eldelorFm
                // throws here and lands in the catch's error JSON.
                if(eldelorFm.saveCertificate2())
                {
                    issObj.put("data", "인증서 갱신 완료, 인증서 저장 완료");
                    issObj.put("status", true);
                }
                else
                {
                    issObj.put("data", "인증서 갱신은 완료, 인증서 저장 실패");
                    issObj.put("status", false);
                }
            }
            else
            {
                issObj.put("data", "인증서 갱신 실패");
                issObj.put("status", false);
            }
        }
        catch (Exception e)
        {
            try {
                issObj.put("data", "인증서 갱신 완료, 인증서 저장 에러 : "+e.getMessage());
                issObj.put("status", false);

                return issObj.toString();
            }
            catch(Exception ee)
            {
                ee.getStackTrace();
            }
        }

        return issObj.toString();
    }

    public static String IssueCertRx(String REFNUM, String AUTHTOKEN, String ip, String port, Context ctx)
    {
        String url = "tcp://"+ip+":"+port;
        return new CertIssueTaskRx(ctx, REFNUM, AUTHTOKEN, url).RxIssue();
    }

    /**
     * Here cmpCert comes before certPW, the reverse of RevokeCert, and the values reach
     * CertRevokeTaskRx in this order.
     */
    public static String RevokeCertRx(String ip, String port, String certPath, String priPath, String cmpCert, String certPW, Context ctx)
    {
        String url = "tcp://"+ip+":"+port;
        return new CertRevokeTaskRx(url,certPath,priPath,cmpCert,certPW, ctx).RxRevoke();
    }

    public static String ReNewCertRx(String ip, String port, String certPath, String priPath, String cmpCert, String certPW, Context ctx)
    {
        // Takes cmpCert before certPW, the reverse of ReNewCert's order.
        String url = "tcp://"+ip+":"+port;
        return new CertReNewTaskRx(url,certPath,priPath,cmpCert,certPW, ctx).RxRenew();
    }


    /**
     * Starts CertIssueConfTask2 with no arguments and blocks on its result; interruption or a task
     * exception is printed and gives false. IssueCert does not call this and uses
     * eldelorFm.issueConfSet instead.
     */
    public static boolean issueConf()
    {
        CertIssueConfTask2 task = new CertIssueConfTask2();
        task.execute();
        try {
            return task.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }
}
