package b.a.a;

/**
 * Stand-in for the dialog library's button kinds, written here from MainActivity's calls: the
 * library ships under names that no registry serves.
 */
public enum b_2 {
    POSITIVE
}
