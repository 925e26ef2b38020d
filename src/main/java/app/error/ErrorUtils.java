package app.error;

/**
 * The name under which callers reach {@link ErrorMessages}.
 */
public class ErrorUtils extends ErrorMessages {
}
