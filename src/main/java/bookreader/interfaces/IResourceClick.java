package bookreader.interfaces;

/**
 * Told when a link of a page is chosen.
 */
public interface IResourceClick {
    void onLinkClick(LinkVO link);
}
