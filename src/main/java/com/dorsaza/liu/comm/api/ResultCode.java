/*
 * Carries an error code and message pair, and defines the shared code numbers and message texts
 * used for them. The code and the message are set independently: the constructor and setters store
 * what they are given, and setMessageByCode fills the message from a code without touching
 * errorCode.
 */
package com.dorsaza.liu.comm.api;

public class ResultCode {
    public static final String BYTE_FORMAT_ERROR_MSG = "Byte format error, prompt send command again.";
    public static final String CANCEL_FAILED_MSG = "Cancel failed.";
    public static final String CANCEL_SUCCESS_MSG = "Cancel success.";
    public static final String CHANNEL_DISCONNECTED_MSG = "Bluetooth channel disconnected";
    public static final String DECODE_FAILED_MSG = "Failed to decode audio waveform, prompt send command again.";
    public static final String EXCHANGE_STATE_ERROR_MSG = "Exchage state error,prompt send command again.";
    public static final String FRAME_FORMAT_ERROR_MSG = "Frame format error, prompt send command again.";
    public static final String NO_MEMORY_MSG = "Not enough memory, call closeAudioResource and open device again.";
    /**
     * Protected, so only this package and subclasses see the parse-progress codes 1 and 2 and
     * their texts.
     */
    protected static final String PARSE_ALREADY_OVER_MSG = "Parse the wave data is already over!";
    protected static final String PARSE_NOT_OVER_MSG = "Parse the wave data isn't over!";
    public static final String AUDIO_TRACK_WRITE_ERROR_MSG = "AudioTrack write data error, you must call openDevice again.";
    public static final String AUDIO_RECORD_READ_ERROR_MSG = "AudioRecord read data error, you must call openDevice again.";
    /**
     * TIMEOUT_ERROR_MSG and TIMEOUT_PROMPT_MSG hold identical text; setMessageByCode uses only the
     * first, for code 5.
     */
    public static final String TIMEOUT_ERROR_MSG = "Timeout,prompt check the device is power on. ";
    public static final String TIMEOUT_PROMPT_MSG = "Timeout,prompt check the device is power on. ";
    public static final String UNKNOWN_ERROR_MSG = "Unknown Error, call closeResource and open device again.";
    /**
     * Codes are not declared in numeric order; the values in use are 0 to 14, 17, 18 and 20.
     */
    public static final int CANCEL_FAILED = 14;
    public static final int CANCEL_SUCCESS = 12;
    public static final int AUDIO_TRACK_WRITE_ERROR = 9;
    public static final int AUDIO_RECORD_READ_ERROR = 10;
    public static final int DECODE_FAILED = 3;
    public static final int DEVICE_TIMEOUT = 17;
    public static final int EXCHANGE_STATE_ERROR = 11;
    protected static final int PARSE_ALREADY_OVER = 2;
    protected static final int PARSE_NOT_OVER = 1;
    public static final int SUCCESS = 0;
    public static final int TIMEOUT_ERROR = 5;
    public static final int NO_MEMORY = 4;
    public static final int BYTE_FORMAT_ERROR = 6;
    /**
     * These three codes have no message constant and fall to the unknown-error text in
     * setMessageByCode.
     */
    public static final int ERROR_CODE_13 = 13;
    public static final int ERROR_CODE_18 = 18;
    public static final int ERROR_CODE_20 = 20;
    public static final int FRAME_FORMAT_ERROR = 7;
    public static final int UNKNOWN_ERROR = 8;
    private int errorCode;
    private String errorMessage;

    /**
     * No check ties errorMessage to errorCode, so a caller can pair any code with any text.
     */
    public ResultCode(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * Only codes 1 to 7 and 9 to 11 have their own message; every other value, including SUCCESS
     * (0), UNKNOWN_ERROR (8), CANCEL_SUCCESS (12), CANCEL_FAILED (14) and DEVICE_TIMEOUT (17),
     * gets UNKNOWN_ERROR_MSG. For example, setMessageByCode(12) sets the "Unknown Error, ..." text
     * rather than CANCEL_SUCCESS_MSG, and errorCode keeps its old value.
     */
    public void setMessageByCode(int errorCode) {
        switch (errorCode) {
            case PARSE_NOT_OVER /*1*/:
                setErrorMessage(PARSE_NOT_OVER_MSG);
                return;
            case PARSE_ALREADY_OVER /*2*/:
                setErrorMessage(PARSE_ALREADY_OVER_MSG);
                return;
            case DECODE_FAILED /*3*/:
                setErrorMessage(DECODE_FAILED_MSG);
                return;
            case NO_MEMORY /*4*/:
                setErrorMessage(NO_MEMORY_MSG);
                return;
            case TIMEOUT_ERROR /*5*/:
                setErrorMessage(TIMEOUT_ERROR_MSG);
                return;
            case BYTE_FORMAT_ERROR /*6*/:
                setErrorMessage(BYTE_FORMAT_ERROR_MSG);
                return;
            case FRAME_FORMAT_ERROR /*7*/:
                setErrorMessage(FRAME_FORMAT_ERROR_MSG);
                return;
            case AUDIO_TRACK_WRITE_ERROR /*9*/:
                setErrorMessage(AUDIO_TRACK_WRITE_ERROR_MSG);
                return;
            case AUDIO_RECORD_READ_ERROR /*10*/:
                setErrorMessage(AUDIO_RECORD_READ_ERROR_MSG);
                return;
            case EXCHANGE_STATE_ERROR /*11*/:
                setErrorMessage(EXCHANGE_STATE_ERROR_MSG);
                return;
            default:
                setErrorMessage(UNKNOWN_ERROR_MSG);
                return;
        }
    }
}
