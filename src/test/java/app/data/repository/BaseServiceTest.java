/*
 * Pins down how BaseService's checks, reached through a ClubService instance, turn parsed server
 * answers into results or ApiException codes. Answers are built from JSON by Gson into ModelBridge
 * or ModelListBridge. assertCode requires a check to throw with the given code. The cases are a
 * missing answer, a refused request carrying the server message, missing data, an empty first page
 * against an empty later page, and Boolean answers with a message, with nothing, or with false.
 */
package app.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velnevia.apartment.platform.data.model.ModelBridge;
import com.velnevia.apartment.platform.data.model.ModelListBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.data.ApiException;

/** The result checks every repository call goes through. */
@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {
    private final BaseService<?> service = new ClubService();
    private final Gson gson = new Gson();

    private ModelBridge<Object> bridge(String json) {
        return gson.fromJson(json, new TypeToken<ModelBridge<Object>>() {}.getType());
    }

    private ModelListBridge<Object> list(String json) {
        return gson.fromJson(json, new TypeToken<ModelListBridge<Object>>() {}.getType());
    }

    private static void assertCode(int code, Runnable check) {
        try {
            check.run();
            // fail throws an AssertionError, which the ApiException catch does not take, so a
            // check that returns normally fails the test.
            fail("no ApiException");
        } catch (ApiException e) {
            assertEquals(code, e.getCode());
        }
    }

    @Test
    public void modelAndListChecks() {
        // A null answer is reported with code 10001.
        assertCode(10001, () -> service.checkModel(null));
        // Code 0 is a refusal, and the server's Msg becomes the exception message.
        ModelBridge<Object> refused = bridge("{\"Code\":0,\"Msg\":\"验证码错误\"}");
        try {
            service.checkModel(refused);
            fail();
        } catch (ApiException e) {
            assertEquals("验证码错误", e.getMessage());
        }
        // Code 1 with no Data and an empty Msg gives -1.
        assertCode(-1, () -> service.checkModel(bridge("{\"Code\":1,\"Msg\":\"\"}")));
        assertCode(-2, () -> service.checkNonEmptyList(bridge("{\"Code\":1,\"Data\":[]}")));
        // Page 1 of an empty result (nSumPage 0) is the empty-list case, -2.
        assertCode(-2, () -> service.checkList(list("{\"Code\":1,\"Data\":[],\"PagingInfo\":{\"nPage\":1,\"nSumPage\":0}}")));
        // A missing Data field, as opposed to an empty array, gives -1 even on page 1.
        assertCode(-1, () -> service.checkList(list("{\"Code\":1,\"PagingInfo\":{\"nPage\":1,\"nSumPage\":1}}")));
        // an empty later page is no error: the list just ends
        List<Object> rows = service.checkList(list("{\"Code\":1,\"Data\":[],\"PagingInfo\":{\"nPage\":2,\"nSumPage\":2}}")).data;
        // Page 2 of 2 with no rows returns normally, with an empty data list.
        assertEquals(0, rows.size());
    }

    @Test
    public void booleanCheck() {
        ModelBridge<Boolean> noData = gson.fromJson("{\"Code\":1,\"Msg\":\"成员不存在\"}", new TypeToken<ModelBridge<Boolean>>() {}.getType());
        // Missing Data with a Msg gives code 0, unlike 10002 when the Msg is also absent.
        assertCode(0, () -> service.checkBoolean(noData));
        ModelBridge<Boolean> silent = gson.fromJson("{\"Code\":1}", new TypeToken<ModelBridge<Boolean>>() {}.getType());
        assertCode(10002, () -> service.checkBoolean(silent));
        ModelBridge<Boolean> no = gson.fromJson("{\"Code\":1,\"Data\":false}", new TypeToken<ModelBridge<Boolean>>() {}.getType());
        // A false result is passed through as data and is not treated as missing.
        assertFalse(service.checkBoolean(no).data);
    }
}
