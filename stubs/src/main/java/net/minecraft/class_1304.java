// Stand-in for Minecraft 1.20.1's EquipmentSlot (class_1304), each with the name the host's `equip` command takes.
package net.minecraft;

public enum class_1304 {
    field_6169("head"),
    field_6174("chest"),
    field_6172("legs"),
    field_6166("feet"),
    OFFHAND("offhand");

    public final String commandName;

    class_1304(String commandName) {
        this.commandName = commandName;
    }
}
