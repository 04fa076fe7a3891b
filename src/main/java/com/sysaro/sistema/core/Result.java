/*
 * An immutable success or failure outcome with an optional message. The constructors are private,
 * so Results come only from the three factories. A failure must carry a non-empty message, or
 * construction throws IllegalArgumentException. createSuccess() leaves the message null.
 */
package com.sysaro.sistema.core;

public class Result {
    private final boolean _success;
    private final String _message;

    public static Result createSuccess() { return new Result(true); }
    public static Result createSuccess(final String message) { return new Result(true, message); }
    public static Result createFail(final String message) { return new Result(false, message); }

    /**
     * Only createSuccess() reaches this constructor, so the check cannot fire through the
     * factories.
     */
    private Result(final boolean success)
    {
        if(!success)
            throw new IllegalArgumentException("Falha exige mensagem");

        _success = success;
        _message = null;
    }

    private Result(final boolean success, final String message)
    {
        // createFail(null) or createFail("") throws here. A success may have any message,
        // including null.
        if(!success && (message == null || message.isEmpty()))
            throw new IllegalArgumentException("Falha exige mensagem");

        _success = success;
        _message = message;
    }

    public String message() { return _message; }

    public boolean success() { return _success; }
}
