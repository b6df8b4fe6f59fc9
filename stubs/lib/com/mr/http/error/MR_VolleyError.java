package com.mr.http.error;

/**
 * Stand-in for the com.mr.http library's error (not served by any registry): a request that got
 * no usable reply.
 */
public class MR_VolleyError extends Exception {
    public MR_VolleyError(Throwable cause) {
        super(cause);
    }
}
