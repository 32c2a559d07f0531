/*
 * Base of the channel handlers. A subclass maps its index to one API method in call, and handle
 * casts the message to the argument list, runs call and completes the callback once, with either
 * the result or an error reply.
 */
package pigeon;

import android.util.Log;

import app.camera2.ProcessorException;

import collections.CollectionUtils;

import helpers.Results;
import helpers.Strings;

import java.util.List;

import messaging.Handler;

import support.Callback;

/**
 * Answers a channel's message by calling the API method that the index picks with the message's
 * arguments. The reply is a one-item list with the result; a ProcessorException gives its code,
 * message and details, any other throwable its simple class name, its toString, and a string with
 * the cause and stack trace.
 */
abstract class ApiHandler implements Handler {

    /**
     * Fixed at construction; each subclass switches on it in call to pick the API method.
     */
    public final int index;

    ApiHandler(int index) {
        this.index = index;
    }

    abstract Object call(List<Object> args);

    @Override
    public final void handle(Object message, Callback callback) {
        List result;
        try {
            // A message that is not a list fails this cast inside the try, so it also becomes an
            // error reply.
            result = Results.of(call((List<Object>) message));
        } catch (Throwable throwable) {
            if (throwable instanceof ProcessorException) {
                ProcessorException exception = (ProcessorException) throwable;
                result = CollectionUtils.listOf(new Object[]{exception.code, exception.message, exception.details});
            } else {
                result = CollectionUtils.listOf(new String[]{
                        throwable.getClass().getSimpleName(),
                        throwable.toString(),
                        Strings.concat("Cause: ", throwable.getCause(), ", Stacktrace: ",
                                Log.getStackTraceString(throwable))});
            }
        }
        callback.complete(result);
    }

    /**
     * Returns rather than throws, so callers write throw unknownIndex(index) and their switch
     * needs no trailing return.
     */
    static IllegalArgumentException unknownIndex(int index) {
        return new IllegalArgumentException("Unknown index " + index);
    }
}
