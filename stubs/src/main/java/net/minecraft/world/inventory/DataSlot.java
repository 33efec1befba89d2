// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.DataSlot: one synced int of a menu.
package net.minecraft.world.inventory;

/**
 * Unlike the game's class, keeps no previous value; the menu compares values itself.
 */
public abstract class DataSlot {

    public abstract int get();

    public abstract void set(int value);

    public static DataSlot forContainer(ContainerData data, int index) {
        return new DataSlot() {
            @Override
            public int get() {
                return data.m_6413_(index);
            }

            @Override
            public void set(int value) {
                data.m_8050_(index, value);
            }
        };
    }
}
