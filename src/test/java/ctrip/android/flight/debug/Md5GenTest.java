/*
 * Robolectric tests that drive the MD5 tool screen, opened on a started host activity through the
 * DebugTestSupport helpers, and check the digest it writes into its result field. URL mode is
 * tested against a local HttpServer on a free port: a held response, a chunked response and a
 * missing path. File mode is tested against files written into the "ctrip" folder of external
 * storage. Hashing runs off the click, so each check polls with waitFor before reading the field.
 * Toast texts are read back through ShadowToast.
 */
package ctrip.android.flight.debug;

import static ctrip.android.flight.debug.DebugTestSupport.click;
import static ctrip.android.flight.debug.DebugTestSupport.openTool;
import static ctrip.android.flight.debug.DebugTestSupport.startHost;
import static ctrip.android.flight.debug.DebugTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Md5GenTest {
    /**
     * Expected digest of the UTF-8 bytes of "flight data"; both server routes and the file-mode
     * file hold exactly those bytes, so every hash check compares against this one value.
     */
    private static final String MD5_OF_FLIGHT_DATA = "7a1ab386529eaefb5471d658347d4594";

    /**
     * openTool takes the host, the button that opens the tool and the fragment tag to look up; the
     * fragment's view is the screen root that all lookups use.
     */
    private View openMd5() throws Exception {
        return openTool(startHost(), R.id.md5GenButton, "FlightMd5GenFragment").getView();
    }

    @Test
    public void urlModeDownloadsTheFileAndShowsItsMd5() throws Exception {
        // Holds the /flight.data response until counted down, so the first download is still
        // pending when the second click arrives; that pending state is what produces the "not
        // finished yet" toast.
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back when the base URL is built; backlog 0
        // asks for the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/flight.data", exchange -> {
            try {
                // Bounded wait, so the handler thread still answers after 10 seconds if the latch
                // is never released.
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            byte[] body = "flight data".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/chunked.data", exchange -> {
            // A response length of 0 makes HttpServer use chunked encoding, so the tool must hash
            // a body whose length is not announced in advance.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("flight data".getBytes("UTF-8"));
            }
        });
        server.start();
        try {
            View screen = openMd5();
            EditText url = screen.findViewById(R.id.md5_url_input);
            EditText result = screen.findViewById(R.id.md5_result);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            url.setText(base + "/flight.data");
            click(screen.findViewById(R.id.md5_generate));
            // Second click while the first download is blocked on the latch.
            click(screen.findViewById(R.id.md5_generate));
            assertEquals("上一次文件MD5还没有生成!", ShadowToast.getTextOfLatestToast());
            // Releases the held response so the first download can finish and fill the result.
            release.countDown();
            waitFor(() -> result.getText().length() > 0);
            assertEquals(MD5_OF_FLIGHT_DATA, result.getText().toString());

            // Cleared so the next waitFor only passes once the new download has written its
            // digest.
            result.setText("");
            url.setText(base + "/chunked.data");
            click(screen.findViewById(R.id.md5_generate));
            waitFor(() -> result.getText().length() > 0);
            assertEquals(MD5_OF_FLIGHT_DATA, result.getText().toString());

            // No context is registered for /missing, so HttpServer answers 404; the tool is
            // expected to leave the result empty and show the failure toast.
            url.setText(base + "/missing");
            click(screen.findViewById(R.id.md5_generate));
            waitFor(() -> result.getText().length() == 0);
            // The toast comes from the background download, so it is polled for as well, not only
            // the empty field.
            waitFor(() -> "文件下载失败，请重新设定url!".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("文件下载失败，请重新设定url!", ShadowToast.getTextOfLatestToast());
            assertEquals("", result.getText().toString());
        } finally {
            // Stops at once, without a grace period for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void fileModeListsTheCtripFilesAndHashesTheTappedOne() throws Exception {
        // Robolectric supplies the external storage directory; the tool lists this "ctrip" folder.
        File folder = new File(Environment.getExternalStorageDirectory(), "ctrip");
        folder.mkdirs();
        // A subfolder next to the file makes the count of 1 below show that directories are left
        // out of the list.
        new File(folder, "subfolder").mkdir();
        Files.write(new File(folder, "flight.data").toPath(), "flight data".getBytes("UTF-8"));
        View screen = openMd5();
        // Switches to file mode, which shows the list of files.
        click(screen.findViewById(R.id.md5_set_file));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.md5_file_list).getVisibility());
        LinearLayout files = screen.findViewById(R.id.file_list_show);
        assertEquals(1, files.getChildCount());
        TextView file = (TextView) files.getChildAt(0);
        assertEquals("flight.data", file.getText().toString());
        // Tapping a row hashes that file in the background, hence the wait.
        click(file);
        EditText result = screen.findViewById(R.id.md5_result);
        waitFor(() -> result.getText().length() > 0);
        assertEquals(MD5_OF_FLIGHT_DATA, result.getText().toString());
    }

    @Test
    public void aFileInPlaceOfTheCtripFolderListsNoFiles() throws Exception {
        // A plain empty file named "ctrip" stands where the folder is expected; the screen must
        // still open and list nothing.
        Files.write(new File(Environment.getExternalStorageDirectory(), "ctrip").toPath(), new byte[0]);
        assertEquals(0, ((LinearLayout) openMd5().findViewById(R.id.file_list_show)).getChildCount());
    }
}
