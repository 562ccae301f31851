/*
 * Checks the shared ApiUrls singleton, which builds each endpoint URL from https, the current host
 * and a path picked by a numeric id. Each test sets its own hosts, and the @After step puts the
 * default host back so this state does not leak into later tests.
 */
package com.DraleVik.remote;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

public class ApiUrlsTest {

    @After
    public void restoreDefaultHost() {
        ApiUrls.getInstance().setHosts(Collections.singletonList("api.sdkhost.example"));
    }

    @Test
    public void buildsEndpointUrlsOnTheCurrentHost() {
        ApiUrls urls = ApiUrls.getInstance();
        urls.setHosts(Collections.singletonList("h1.test"));
        assertEquals("https://h1.test/Api/Basic/Login", urls.getUrl(2));
        assertEquals("https://h1.test/Api/Basic/AgentParam", urls.getUrl(40));
        // An id with no endpoint, here 21, gives an empty string rather than a URL.
        assertEquals("", urls.getUrl(21));
    }

    @Test
    public void nextHostMovesOnEverySecondCallAndWraps() {
        ApiUrls urls = ApiUrls.getInstance();
        urls.setHosts(Arrays.asList("h1.test", "h2.test"));
        // Traced with two hosts: the first call leaves h1 current, the second moves to h2, and the
        // third wraps back to h1.
        urls.nextHost();
        assertEquals("https://h1.test/Api/Basic/Init", urls.getUrl(1));
        urls.nextHost();
        assertEquals("https://h2.test/Api/Basic/Init", urls.getUrl(1));
        urls.nextHost();
        assertEquals("https://h1.test/Api/Basic/Init", urls.getUrl(1));
    }

    @Test
    public void anEmptyHostListKeepsTheCurrentHosts() {
        ApiUrls urls = ApiUrls.getInstance();
        urls.setHosts(Collections.singletonList("h1.test"));
        urls.setHosts(Collections.<String>emptyList());
        assertEquals("https://h1.test/Api/Basic/Init", urls.getUrl(1));
    }
}
