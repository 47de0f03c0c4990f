package com.jalvarel.lang;

/**
 * An exception thrown by the JalvaRel API.
 */
public class NBException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private int code;
	
	/**
	 * Creates an exception.
	 * @param code error code
	 * @param message error message
	 */
	public NBException(int code, String message) {
		super(message);
		this.code = code;
	}

    /**
     * Negative codes throw; zero and positive codes pass through unchanged, so callers can chain a
     * native call straight through this.
     */
    public static int check(int code) {
        if (code < 0) {
            // Codes -1, -10, -20 and -30 get named messages; any other negative code gets "Unknown
            // error" but keeps its number in getCode().
            if (code == -1) {
                throw new NBException(code, "General error");
            } else if (code == -10) {
                throw new NBException(code, "Argument error");
            } else if (code == -20) {
                throw new NBException(code, "Memory error");
            } else if (code == -30) {
                throw new NBException(code, "I/O error");
            } else {
                throw new NBException(code, "Unknown error");
            }
        }
        return code;
    }

	/**
	 * Gets the error code.
	 * @return error code
	 */
	public int getCode() {
		return code;
	}

}
