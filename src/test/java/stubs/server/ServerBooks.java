package stubs.server;

/** Changes the server replacement's books as its operators would (for the shelf's sync tests). */
public final class ServerBooks {
    private ServerBooks() {
    }

    /** The book no longer served: it leaves its course's book list. */
    public static void withdraw(Server server, String bookId) {
        State st = server.state();
        st.delete(st.row("books", "BookId", bookId));
    }
}
