package zenvera.x_x.module;

/**
 * Declaration order sets the order of the category sections in the module list.
 */
public enum Category {
    HUD,
    PLAYER,
    MISC
}
