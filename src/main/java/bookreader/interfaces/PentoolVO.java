package bookreader.interfaces;

/**
 * A pen stroke drawn on a page (the pen tool's helper and manager hold them).
 */
public class PentoolVO {
}
