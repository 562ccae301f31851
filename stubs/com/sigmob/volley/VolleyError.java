// Stand-in for Sigmob's bundled Volley, com.sigmob.volley.VolleyError: why a request failed.
package com.sigmob.volley;

public class VolleyError extends Exception {
    public VolleyError(String message) {
        super(message);
    }
}
