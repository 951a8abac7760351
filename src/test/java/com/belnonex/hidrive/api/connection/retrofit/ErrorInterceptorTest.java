/*
 * Checks that ErrorInterceptor turns a 404 response with a JSON code and msg into an ApiException
 * that carries the matching ErrorCode and the msg text.
 */
package com.belnonex.hidrive.api.connection.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.belnonex.hidrive.api.connection.gateway.exceptions.ApiException;
import com.belnonex.hidrive.api.connection.gateway.exceptions.ErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ErrorInterceptorTest {

    @Test
    public void aFailedResponseBecomesAnApiExceptionWithTheCodeOfItsStatus() throws Exception {
        // ErrorInterceptor comes first, so it receives the response that the inner interceptor
        // builds; that interceptor never calls proceed, so nothing goes over the network.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ErrorInterceptor())
                // Answers in place of the server.
                .addInterceptor(chain -> new Response.Builder()
                        .request(chain.request())
                        .protocol(Protocol.HTTP_1_1)
                        .code(404)
                        .message("Not Found")
                        .body(ResponseBody.create(MediaType.parse("application/json"),
                                "{\"code\":404,\"msg\":\"No such file or directory\"}"))
                        .build())
                .build();

        try {
            client.newCall(new Request.Builder().url("http://localhost/dir?path=root/none").build()).execute();
            // fail throws an AssertionError, which is an Error rather than an Exception, so the
            // catch below does not swallow it.
            fail("A 404 must not come back as a response");
        } catch (Exception e) {
            // Kotlin throws it without declaring it, so Java sees no checked ApiException here.
            ApiException apiException = (ApiException) e;
            // Any other exception fails the test with a ClassCastException at the cast above.
            assertEquals(ErrorCode.NOT_FOUND, apiException.getErrorCode());
            assertEquals("No such file or directory", apiException.getMessage());
        }
    }
}
