package de.daltalix.webclient.rest.exceptions;

/**
 * Additional data of an error that the client shows with the message (the "context" of the ErrorMessage).
 */
public interface APJExceptionContext {
}
