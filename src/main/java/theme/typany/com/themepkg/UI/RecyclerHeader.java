package theme.typany.com.themepkg.UI;

/**
 * Only the type of MainActivity's recyclerHeader field, which nothing sets or reads.
 */
public final class RecyclerHeader {
}
