/*
 * Sends a POST request in the background and returns the server's reply as one string.
 * doInBackground takes the URL from params[0] and the request body from params[2]. It opens an
 * HTTPS or plain HTTP connection and writes the body as UTF-8. It then reads either the success
 * stream or the error stream line by line. Exceptions raised inside the try are returned as a
 * string starting with "Error: " rather than thrown, and the finally block closes the stream and
 * disconnects on every path through it.
 */
package com.eldelor.wizsign.sdk.EldelorLoginTask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.eldelor.wizsign.others.Connection;
import com.eldelor.wizsign.sdk.EldelorCmpTask.HttpsClient2;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class NetworkTask extends AsyncTask<String, Void, String> {
    public static final String TAG = "InsertTask";

    public Context mContext;
    public ProgressDialog progressDialog;

    //생성자
    public NetworkTask(Context context) {
        mContext = context;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }



    @Override
    public void onPostExecute(String result) {
        // Adds nothing beyond the base class, so the result reaches callers only through get() or
        // a subclass override.
        super.onPostExecute(result);
    }

    @Override
    public String doInBackground(String... params) {
        // These reads sit outside the try, so fewer than three params throws
        // ArrayIndexOutOfBoundsException out of the task instead of returning an Error string.
        String request_url = params[0];
        String type = params[1];
        String data = params[2];

        InputStream inputStream = null;
        HttpURLConnection connection = null;



        try {

            URL url = new URL(request_url);



            // Both branches are the same except that the HTTPS one calls
            // Connection.setDefaultHttpsURLConnection before opening the connection.
            if (HttpsClient2.isHttps(url)) {
                new Connection().setDefaultHttpsURLConnection();
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                connection = urlConnection;
                // Allows 15 s to read and 5 s to connect; a timeout surfaces as an exception and
                // becomes an Error string below.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(5000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.connect();

                OutputStream outputStream = urlConnection.getOutputStream();
                outputStream.write(data.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();

                // Any status other than 200, including other 2xx codes, is read from the error
                // stream.
                if(urlConnection.getResponseCode()==HttpsURLConnection.HTTP_OK){
                    inputStream = urlConnection.getInputStream();
                }else{
                    inputStream = urlConnection.getErrorStream();
                }


            } else {
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                connection = urlConnection;
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(5000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.connect();

                OutputStream outputStream = urlConnection.getOutputStream();
                outputStream.write(data.getBytes("UTF-8"));
                outputStream.flush();
                outputStream.close();

                if(urlConnection.getResponseCode()==HttpURLConnection.HTTP_OK){
                    inputStream = urlConnection.getInputStream();
                }else{
                    // getErrorStream can return null when there is no error body; the
                    // InputStreamReader below then throws, and the catch returns an Error string.
                    inputStream = urlConnection.getErrorStream();
                }

            }

            //서버에서 보내온 응답을 읽기 위한 InputStreamReader
            InputStreamReader tmp = new InputStreamReader(inputStream, "UTF-8");


            //서버에서 보내준 메세지를 읽어온다.
            BufferedReader bufferedReader = new BufferedReader(tmp);
            // Lines are joined without separators, so a reply of "a\nb" comes back as "ab".
            StringBuilder builder = new StringBuilder();
            String str;
            //서버로부터 데이터를 한줄단위로 읽고 , 읽었는 지 확인
            while ((str = bufferedReader.readLine()) != null) {
                //읽은 문자열을 버퍼에 담음
                builder.append(str);
            }
            bufferedReader.close();

            return builder.toString();
        } catch (Exception e) {
            // Callers can tell failure only by this prefix; for example, a refused connection
            // yields "Error: " plus the exception message.
            return new String("Error: " + e.getMessage());
        } finally {
            // Close failures are swallowed so that disconnect still runs.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }


    }
}
