/*
 * Runs HttpClient against the test server. It covers a password grant, bearer calls parsed into an
 * object or a string, the date adapter on a noon time, and null for refused requests against
 * IOException once the server is stopped.
 */
package com.zalronia.moalem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.google.gson.stream.JsonReader;
import com.zalronia.moalem.models.Employee;
import com.zalronia.moalem.models.Token;
import com.zalronia.moalem.utils.DateTimeAdapter;
import com.zalronia.moalem.utils.HttpClient;

import org.junit.Test;

import java.io.IOException;
import java.io.StringReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class HttpClientTest extends WithServer {

    /**
     * The three fields of the password grant; a HashMap leaves their order in the body
     * unspecified.
     */
    private static Map<String, String> form(String user, String password) {
        Map<String, String> form = new HashMap<>();
        form.put("username", user);
        form.put("password", password);
        form.put("grant_type", "password");
        return form;
    }

    @Test
    public void readsTheTokenWithItsDatesAndTheBearersEmployee() throws Exception {
        HttpClient client = new HttpClient();
        Token token = client.AccessToken("https://api.example/token", form("teacher", "1234"));
        assertEquals(1209599, token.getExpiresIn());
        // 1209599 seconds is 1209599000 ms between issue and expiry, allowed to differ by up to
        // 1000 ms.
        assertEquals(1209599000L, token.getExpiresAt().getTime() - token.getIssuedAt().getTime(), 1000);
        assertEquals(1001, client.Get("https://api.example/api/employees", token.getAccessToken(), Employee.class).getId());
        assertEquals("1.2", client.Get("https://school-portal.example/api/apps/avilable/moalemandroidapp", token.getAccessToken(), String.class));
    }

    @Test
    public void readsAnHourOfTwelveAsNoon() throws Exception {
        Calendar calendar = Calendar.getInstance();
        // 12:30 must come out as hour of day 12, not 0.
        calendar.setTime(new DateTimeAdapter().read(new JsonReader(new StringReader("\"Sun, 21 Mar 2021 12:30:00 GMT\""))));
        assertEquals(12, calendar.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void refusalsGiveNullAndAStoppedServerThrows() throws Exception {
        HttpClient client = new HttpClient();
        // A refused password, and an unknown token on both the JSON call and the raw-bytes call,
        // all give null rather than an exception.
        assertNull(client.AccessToken("https://api.example/token", form("teacher", "wrong")));
        assertNull(client.Get("https://api.example/api/employees", "unknown", Employee.class));
        assertNull(client.Get("https://service.example/api/payrolls/1", "unknown"));
        Stub.stop();
        try {
            client.Get("https://api.example/api/employees", "unknown", Employee.class);
            // Reached only if no IOException was thrown; the finally block restarts the server for
            // later tests.
            fail();
        } catch (IOException expected) {
        } finally {
            Stub.start();
        }
    }
}
