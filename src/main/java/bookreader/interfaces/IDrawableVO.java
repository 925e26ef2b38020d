package bookreader.interfaces;

/**
 * Something drawn at a place on a page: position, size, colour and type.
 */
public interface IDrawableVO {
    int getX();

    void setX(int x);

    int getY();

    void setY(int y);

    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    String getColor();

    void setColor(String color);

    LinkVO.LinkType getType();

    boolean isFlexible();

    boolean isInline();
}
