package unnamed;

public class DetailState {
    /** True while a category's stations are shown over the category list. */
    public static boolean detailShown = false;
}
