package app.ui.theme;

/**
 * A fixed palette for avatars and list items: the colour for a position repeats every
 * {@code colors.length} positions.
 */
public class AvatarColors {
    public static final AvatarColors palette = new AvatarColors(new int[]{
            0xFFE57373, 0xFF64B5F6, 0xFF81C784, 0xFFFFB74D,
            0xFFBA68C8, 0xFF4DB6AC, 0xFFF06292, 0xFF7986CB});

    private final int[] colors;

    private AvatarColors(int[] colors) {
        this.colors = colors;
    }

    public int colorFor(int position) {
        return colors[Math.abs(position) % colors.length];
    }

    public int colorAt(int index) {
        return colorFor(index);
    }
}
