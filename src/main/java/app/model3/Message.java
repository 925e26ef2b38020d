package app.model3;

/**
 * A message of the student database's Message table; the same message as {@link Message2}.
 */
public class Message extends Message2 {
}
