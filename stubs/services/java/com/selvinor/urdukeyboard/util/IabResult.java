// Stand-in for the store's in-app billing, which is not served here. See IabHelper.
package com.selvinor.urdukeyboard.util;

/** Result of a billing stand-in call: a response code (0 is success) and a message. */
public class IabResult {
    private final int response;
    private final String message;

    /**
     * @param response response code; 0 means success
     * @param message readable description
     */
    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    /** @return true when the response code is 0 */
    public boolean isSuccess() {
        return response == 0;
    }

    /** @return true when the response code is not 0 */
    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
