package theme.typany.com.themepkg.model;

public final class ThemeInfo {
  public String title;
  
  public int version;
  
  public String author;
  
  public String displayName;
  
  public String packageId;
  
  public String description;
  
  // Two themes are considered equal when they share the same package id
  @Override
  public final boolean equals(Object object) {
    return this.packageId.equals(((ThemeInfo)object).packageId);
  }
  
  @Override
  public final String toString() {
    return this.displayName + " " + this.packageId;
  }
  
  /**
   * Hashes only the package id, matching equals, so equal themes always share a hash bucket.
   */
  @Override
  public final int hashCode() {
    return this.packageId.hashCode();
  }
}
