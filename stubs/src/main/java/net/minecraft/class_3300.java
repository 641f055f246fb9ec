// Stand-in for Minecraft 1.20.1's ResourceManager (class_3300); getResource is declared here rather than on ResourceFactory.
package net.minecraft;

import java.util.Optional;

public interface class_3300 {
    Optional<class_3298> method_14486(class_2960 id);
}
