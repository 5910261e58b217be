// Stand-in for Minecraft's SyncedDataHolder (Minecraft is not served here): only what the mod calls.
package net.minecraft.network.syncher;

public interface SyncedDataHolder {
    void onSyncedDataUpdated(EntityDataAccessor<?> accessor);
}
