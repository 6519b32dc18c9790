/*
 * A debug tool that computes the MD5 of either a file downloaded from a URL or a file in the
 * "ctrip" folder on external storage. Two mode buttons switch which input section is visible. The
 * generate button always downloads the URL text to a temporary file on a new thread, hashes it,
 * deletes it and posts the result back. The local files are listed once when the view is built, as
 * tappable rows that each hash their file on a new thread. A single ready flag allows one job at a
 * time: it is cleared when a job starts and set again in the Runnable the job posts to rootView.
 */
package ctrip.android.flight.debug.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.flight.debug.R;
import ctrip.base.component.CtripBaseFragment;
import ctrip.foundation.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class FlightMd5GenFragment extends CtripBaseFragment{
    public static final String TAG = "FlightMd5GenFragment";

    /**
     * Cleared in the click handler and set again only inside posted Runnables, so both changes
     * happen on the UI thread. While it is false, further taps only show a toast.
     */
    private boolean ready = true;

    private Button urlModeButton,fileModeButton;

    private EditText md5Result;
    private EditText urlInput;

    private LinearLayout fileListLayout,urlLayout,fileLayout;

    private Button generateButton;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.android_flight_f_md5_gen, null);

        urlModeButton = (Button) rootView.findViewById(R.id.md5_set_url);
        fileModeButton = (Button) rootView.findViewById(R.id.md5_set_file);
        md5Result = (EditText) rootView.findViewById(R.id.md5_result);
        fileListLayout = (LinearLayout) rootView.findViewById(R.id.file_list_show);
        urlLayout = (LinearLayout) rootView.findViewById(R.id.md5_url);
        fileLayout = (LinearLayout) rootView.findViewById(R.id.md5_file_list);
        urlInput = (EditText) rootView.findViewById(R.id.md5_url_input);
        generateButton = (Button) rootView.findViewById(R.id.md5_generate);
        
        // The mode buttons only change visibility; the generate button reads the URL field
        // whichever mode is showing.
        urlModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlLayout.setVisibility(View.VISIBLE);
                fileLayout.setVisibility(View.GONE);
            }
        });
        fileModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                urlLayout.setVisibility(View.GONE);
                fileLayout.setVisibility(View.VISIBLE);
            }
        });
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ready) {
                    ready = false;
                    // url download
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String urlString = urlInput.getText().toString();
                            File temp = downloadFile(urlString);
                            if (temp != null) {
                                // Stays empty if hashing throws, so a hashing error shows an empty
                                // result rather than the download-failure toast.
                                String md5 = "";
                                try {
                                    md5 = FileUtil.getHash(temp, "MD5");
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                                // The temporary copy is deleted whether or not hashing succeeded.
                                temp.delete();
                                final String result = md5;
                                // Posting to rootView moves the UI update and the ready reset back
                                // to the UI thread.
                                rootView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        md5Result.setText(result);
                                        ready = true;
                                    }
                                });
                            } else {
                                // downloadFile returned null, meaning a non-200 reply or an
                                // exception, so the result is cleared and the flag reset.
                                rootView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        md5Result.setText("");
                                        Toast.makeText(getContext(), "文件下载失败，请重新设定url!", Toast.LENGTH_SHORT)
                                                .show();
                                        ready = true;
                                    }
                                });
                            }

                        }
                    }).start();
                } else {
                    Toast.makeText(getContext(), "上一次文件MD5还没有生成!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        listLocalFiles();
        return rootView;
    }

    /**
     * Creates the ctrip folder if it is absent and adds one tappable row for each plain file in
     * it, skipping subfolders. It runs only from onCreateView, so files added later appear only
     * after the view is built again.
     */
    private void listLocalFiles(){
        File sdFile = Environment.getExternalStorageDirectory();
        File targetFile = new File(sdFile.getPath()+File.separator+"ctrip");
        if(!targetFile.exists()){
            // The mkdir result is not checked. If the folder still doesn't exist, listFiles
            // returns null and nothing is listed.
            targetFile.mkdir();
        }
        File[] files=targetFile.listFiles();
        // null when the folder can't be listed, e.g. storage unreadable or ctrip is a file
        if (files == null) {
            return;
        }
        ArrayList<File> results = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            if(!file.isDirectory()){
                results.add(file);
            }
        }
        // Each row's listener captures its own final File, so a tap hashes the file shown in that
        // row.
        for(final File localFile:results){

            TextView textView = new TextView(getContext());
            textView.setText(localFile.getName());
            textView.setTextColor(0xffffffff);
            textView.setBackgroundColor(0xff0000ff);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            textView.setGravity(Gravity.LEFT);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ready) {
                        ready = false;
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String md5 = "";
                                try {
                                    // Hashes the file where it lies; unlike the URL mode, nothing
                                    // is deleted afterwards.
                                    md5 = FileUtil.getHash(localFile, "MD5");
                                } catch (Exception e){
                                    e.printStackTrace();
                                }
                                final String result = md5;
                                rootView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        md5Result.setText(result);
                                        ready = true;
                                    }
                                });
                            }
                        }).start();
                    } else {
                        Toast.makeText(getContext(), "上一次文件MD5还没有生成!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Layout margins are in pixels, so this gap is 15 px regardless of screen density,
            // while the text size above is in dip.
            layoutParams.bottomMargin = 15;
            fileListLayout.addView(textView,layoutParams);
        }
    }

    /**
     * Returns the temporary file holding the body of a 200 reply, or null for any other status or
     * any exception. Every download reuses the same ctrip/md5_temp path, so it overwrites the
     * previous copy. If the ctrip folder is missing, createNewFile throws and the result is null.
     */
    private File downloadFile(String urlString){
        File result = null;
        HttpURLConnection conn = null;
        try{
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            // 20 second connect and read timeouts, so a stalled server fails the download.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("GET");
            conn.connect();
            // Any other status, such as 404 or 500, skips the copy and leaves the result null
            // without creating a file.
            if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                File sdFile = Environment.getExternalStorageDirectory();
                File targetFile = new File(sdFile.getPath()+File.separator+"ctrip"+File.separator+"md5_temp");
                // Assigned before the write starts, so the catch block can delete a partly written
                // file.
                result = targetFile;
                // Deleting first means the new file starts empty even if an older, longer download
                // is there.
                if(targetFile.exists()){
                    targetFile.delete();
                }
                targetFile.createNewFile();
                try (BufferedInputStream br = new BufferedInputStream(conn.getInputStream());
                     BufferedOutputStream bw = new BufferedOutputStream(new FileOutputStream(targetFile))) {
                    // Copies until the end of the body, so a reply without Content-Length (chunked)
                    // downloads too.
                    byte[] data = new byte[8192];
                    int len;
                    while((len= br.read(data)) != -1){
                        bw.write(data, 0, len);
                    }
                    bw.flush();
                }
            }
        } catch (Exception e){
            // Deletes the partial or empty file before returning null, so the caller never hashes
            // a truncated download.
            if(result != null){
                result.delete();
            }
            result = null;
        } finally {
            // Runs after success, a non-200 reply or an exception, releasing the connection in
            // every case.
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
}
