package com.huawei.smartspeaker.feat;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.huawei.hilink.feedback.Constants;
import com.huawei.hilink.feedback.logupload.utils.HeaderUtils;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.SecurityConfigReader;

/**
 * Feedback log upload: each request to the log service carries an Authorization header signed over
 * the method, the path, the query, the body and the app id, with the hash the security settings
 * name for feedback log data.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploadSigningTest {
    @Before
    public void setUp() {
        // as the application hands its context to the security settings
        SecurityConfigReader.InstanceHolder.getInstance().contextRef =
            new WeakReference<>(RuntimeEnvironment.getApplication());
    }

    @Test
    public void uploadInfoRequestIsSignedOverPathQueryBodyAndAppId() throws Exception {
        String body = "fileName=Feedback_1.zip&fileSize=3";
        String header = HeaderUtils.getAuthorizationHeader(Constants.GET_UPLOAD_INFO, body, "s3cret");

        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("s3cret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] sign = mac.doFinal(("POST&/v2/getUploadInfo&appID=5005&" + body + "&appID=5005")
            .getBytes(StandardCharsets.UTF_8));
        assertEquals("HMAC-SHA256 appID=5005, signature=\"" + Base64.encodeToString(sign, Base64.NO_WRAP) + "\"",
            header);
    }

    @Test
    public void nothingIsSignedWithoutQueryAppIdOrSecret() {
        assertEquals("", HeaderUtils.getAuthorizationHeader("/v2/getUploadInfo", "a=1", "s3cret"));
        assertEquals("", HeaderUtils.getAuthorizationHeader("/v2/getUploadInfo?user=1", "a=1", "s3cret"));
        assertEquals("", HeaderUtils.getAuthorizationHeader(Constants.GET_UPLOAD_INFO, "a=1", ""));
        assertEquals("", HeaderUtils.getAuthorizationHeader(Constants.GET_UPLOAD_INFO, "", "s3cret"));
    }
}
