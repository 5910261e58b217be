// Stand-in for Minecraft's VillagerData (Minecraft is not served here): only what the mod calls.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;

public record VillagerData(Holder<VillagerType> type, Holder<VillagerProfession> profession, int level) {
    public VillagerData withType(HolderGetter.Provider registries, ResourceKey<VillagerType> type) {
        return new VillagerData(registries.lookupOrThrow(Registries.VILLAGER_TYPE).getOrThrow(type), profession, level);
    }

    public VillagerData withProfession(Holder<VillagerProfession> profession) {
        return new VillagerData(type, profession, level);
    }

    public VillagerData withLevel(int level) {
        return new VillagerData(type, profession, level);
    }
}
