package theme.typany.com.themepkg.state;

/**
 * Shows a message of the action button, then sets the button again.
 */
public interface ResetListener {
    void reset(String state);
}
