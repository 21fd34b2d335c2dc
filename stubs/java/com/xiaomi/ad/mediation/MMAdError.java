/*
 * Stand-in for the channel's ad SDK (com.xiaomi.ad.mediation): a load or play error.
 * The stand-in loaders fail on purpose for some position ids (see forPositionId), so tests can
 * reach the adapters' error mapping.
 */
package com.xiaomi.ad.mediation;

public class MMAdError {

    public int errorCode;
    public String errorMessage;
    public String externalErrorCode;

    public MMAdError(int errorCode, String errorMessage, String externalErrorCode) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.externalErrorCode = externalErrorCode;
    }

    /**
     * The error a load with this position id gives, or null when the load succeeds.
     * An empty or null id gives code -1; a negative number such as "-100" or "-300" gives that
     * code (external code "40019" for -300, else ""); any other id loads.
     */
    public static MMAdError forPositionId(String posId) {
        if (posId == null || posId.trim().isEmpty()) {
            return new MMAdError(-1, "empty position id", "");
        }
        int code;
        try {
            code = Integer.parseInt(posId.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (code >= 0) {
            return null;
        }
        return new MMAdError(code, "stand-in error", code == -300 ? "40019" : "");
    }

    @Override
    public String toString() {
        return "MMAdError{" + errorCode + ", " + errorMessage + ", " + externalErrorCode + "}";
    }
}
