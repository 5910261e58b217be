// Stand-in for Fabric API's FabricEntityType (Fabric API is not served here): only what the mod calls.
package net.fabricmc.fabric.api.object.builder.v1.entity;

import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.levelgen.Heightmap;

public final class FabricEntityType {
    private FabricEntityType() {
    }

    public static final class Builder {
        private Builder() {
        }

        public static <T extends net.minecraft.world.entity.Mob> EntityType.Builder<T> createMob(EntityType.EntityFactory<T> factory,
                MobCategory category, UnaryOperator<Mob<T>> mobBuilder) {
            return mobBuilder.apply(new Mob<>(factory, category));
        }

        public static final class Mob<T extends net.minecraft.world.entity.Mob> extends EntityType.Builder<T> {
            private Supplier<AttributeSupplier.Builder> defaultAttributes;
            private SpawnPlacementType placementType;
            private Heightmap.Types heightmap;
            private SpawnPlacements.SpawnPredicate<T> predicate;

            private Mob(EntityType.EntityFactory<T> factory, MobCategory category) {
                super(factory, category);
            }

            public Mob<T> defaultAttributes(Supplier<AttributeSupplier.Builder> defaultAttributes) {
                this.defaultAttributes = defaultAttributes;
                return this;
            }

            public Mob<T> spawnPlacement(SpawnPlacementType placementType, Heightmap.Types heightmap,
                    SpawnPlacements.SpawnPredicate<T> predicate) {
                this.placementType = placementType;
                this.heightmap = heightmap;
                this.predicate = predicate;
                return this;
            }

            @Override
            public EntityType<T> build(ResourceKey<EntityType<?>> key) {
                EntityType<T> type = super.build(key);
                if (defaultAttributes != null) {
                    DefaultAttributes.put(type, defaultAttributes.get().build());
                }
                if (placementType != null) {
                    SpawnPlacements.register(type, placementType, heightmap, predicate);
                }
                return type;
            }
        }
    }
}
