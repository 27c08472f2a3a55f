/*
 * Tests the wire helpers in GzipUtils and one ShellUtils case. Text from gzipCompress decompresses
 * only after fixGzipHeader, and decodeString takes its Base64 form. sign is the md5 of the body's
 * md5 followed by the app secret, taken from SdkConfig.appSecret or, when that is empty, from the
 * stored WY_APP_SECRET value. tearDown clears the static secret so tests don't share it.
 */
package com.lorlenix.wygamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorlenix.wygamesdk.config.SdkConfig;
import com.lorlenix.wygamesdk.utils.system.ShellUtils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wire format of every request and answer: scrambled gzip, and its signature. */
@RunWith(RobolectricTestRunner.class)
public class GzipUtilsTest {

    private static final String JSON = "{\"status\":\"ok\",\"errmsg\":\"\"}";

    @After
    public void tearDown() {
        // SdkConfig.appSecret is static, so a secret left set here would be signed with in later
        // tests instead of the stored one.
        SdkConfig.appSecret = "";
    }

    @Test
    public void compressedTextComesBackAfterHeaderFix() {
        byte[] wire = GzipUtils.gzipCompress(JSON);
        assertEquals(JSON, new String(GzipUtils.gzipDecompress(GzipUtils.fixGzipHeader(wire)), StandardCharsets.UTF_8));
        assertEquals(JSON, GzipUtils.decodeString(Base64.getEncoder().encodeToString(GzipUtils.gzipCompress(JSON))));
        // Empty text gives null rather than an empty gzip stream.
        assertNull(GzipUtils.gzipCompress(""));
    }

    @Test
    public void signIsDoubleMd5WithTheSecretFromConfigThenStore() {
        byte[] body = GzipUtils.gzipCompress(JSON);
        SdkConfig.appSecret = "config-secret";
        assertEquals(PasswordUtils.md5(PasswordUtils.md5(body) + "config-secret"), GzipUtils.sign(body));

        SdkConfig.appSecret = "";
        SpHelper.getInstance().put("WY_APP_SECRET", "stored-secret");
        assertEquals(PasswordUtils.md5(PasswordUtils.md5(body) + "stored-secret"), GzipUtils.sign(body));
        // A null body gives null instead of throwing.
        assertNull(GzipUtils.sign(null));
    }

    @Test
    public void shellCommandOutputLargerThanAPipeComesBackWhole() throws Exception {
        // Over 64 KB on stdout, and on stderr too. Run aside, as a stalled shell would hold its caller.
        FutureTask<String> run = new FutureTask<>(() -> ShellUtils.getInstance().execCommand("seq 100000; seq 100000 >&2"));
        Thread caller = new Thread(run);
        caller.setDaemon(true);
        caller.start();
        // Waits at most 30 seconds, so a stalled shell ends the test with a TimeoutException; the
        // daemon thread keeps it from holding the JVM open.
        String out = run.get(30, TimeUnit.SECONDS);
        assertTrue(out.endsWith("\n100000\n"));
        // One seq 100000 listing is 9×2 + 90×3 + 900×4 + 9000×5 + 90000×6 + 7 = 588895 characters,
        // so the result carries exactly one stream's listing whole, not both.
        assertEquals(588895, out.length());
    }
}
