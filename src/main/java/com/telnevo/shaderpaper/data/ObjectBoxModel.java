/*
 * Describes the four stored types (tags, options, programs and presets) to ObjectBox as binary
 * model bytes and pairs them with their EntityInfo classes in a BoxStoreBuilder.
 * createStoreBuilder calls buildModel, whose bytes fix each entity's id and uid, each property's
 * id, type and flags, the indexes and the tag relation of ShaderProgram. The ids written here are
 * the ones the Info and Cursor classes look up, so a change on one side must be made on the other.
 */
package com.telnevo.shaderpaper.data;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;
import io.objectbox.model.EntityFlags;
import io.objectbox.model.PropertyFlags;
import io.objectbox.model.PropertyType;

/**
 * Builds the ObjectBox model of the shader entities and a BoxStore builder for it.
 */
public class ObjectBoxModel {

    /** Call this once to get a builder for a BoxStore */
    public static BoxStoreBuilder createStoreBuilder() {
        // The model bytes come first; each registered EntityInfo then supplies the class,
        // properties and cursor factory that ObjectBox uses for one entity of that model.
        BoxStoreBuilder builder = new BoxStoreBuilder(buildModel());
        builder.entity(ShaderProgramTagEntityInfo.instance);
        builder.entity(ShaderProgramOptionsEntityInfo.instance);
        builder.entity(ShaderProgramEntityInfo.instance);
        builder.entity(ShaderPresetInfo.instance);
        return builder;
    }

    /**
     * Entity and property names must equal the Java names, and the numbered ids must match the
     * Info classes. ShaderPreset is entity 4, as ShaderPresetInfo.getEntityId() returns, and its properties
     * 1 to 7 match the Property ids there.
     */
    private static byte[] buildModel() {
        ModelBuilder modelBuilder = new ModelBuilder();

        // Each last-id pair gives the id and uid that the model marks as the latest of its kind,
        // and anything added later must take a higher id so that ObjectBox does not reuse one. The
        // entity pair here is the same as ShaderPreset's, entity 4.
        modelBuilder.lastEntityId(4, 8238219160286927107L);
        modelBuilder.lastIndexId(6, 2187097961905935914L);

        // The one relation in the model, ShaderProgram's tag list further down, uses this id and
        // uid.
        modelBuilder.lastRelationId(1, 498401501074182849L);
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ShaderProgramTag");
        // The last property id is the name property's pair, the highest property id of this
        // entity.
        entityBuilder.id(1, 5715362002308279022L).lastPropertyId(2, 5934988809876350171L);
        // ObjectBox builds instances of this entity through its no-argument constructor and then
        // fills in the fields.
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // The id property of every entity here is a non-null long flagged as ID; an id of 0 on put
        // means a new object.
        entityBuilder.property("id", PropertyType.Long).id(1, 5687346777783977772L).flags(PropertyFlags.ID | PropertyFlags.NOT_NULL);
        // The indexed name uses index 1 of the model; each index in the model has its own id and
        // uid.
        entityBuilder.property("name", PropertyType.String).id(2, 5934988809876350171L).flags(PropertyFlags.INDEXED).indexId(1, 4319909640562875392L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("ShaderProgramOptions");
        // Property ids run 1 to 7 and then 9 for extraValueTwo, so the last property id is 9,
        // which is not the number of properties.
        entityBuilder.id(2, 377117192502189897L).lastPropertyId(9, 4018509269138963504L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 1007580680306605909L).flags(PropertyFlags.ID | PropertyFlags.NOT_NULL);
        entityBuilder.property("detailLevel", PropertyType.Float).id(2, 2210593528994387392L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("timeScale", PropertyType.Float).id(3, 5844042927494957799L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("extraValue", PropertyType.Float).id(4, 3860261897659233392L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("extraValueTwo", PropertyType.Float).id(9, 4018509269138963504L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("gyroSensitivity", PropertyType.Float).id(5, 9126059834044760066L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("gyroEnabled", PropertyType.Bool).id(6, 9036315101371958112L).flags(PropertyFlags.NOT_NULL);
        // shape is the only property of this entity without NOT_NULL, so it may be stored as
        // absent.
        entityBuilder.property("shape", PropertyType.String).id(7, 7994161290234527434L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("ShaderProgram");
        entityBuilder.id(3, 8744417459302051204L).lastPropertyId(7, 6764847200053243814L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        entityBuilder.property("id", PropertyType.Long).id(1, 581099554705900860L).flags(PropertyFlags.ID | PropertyFlags.NOT_NULL);
        entityBuilder.property("name", PropertyType.String).id(2, 4119680700198667676L).flags(PropertyFlags.INDEXED).indexId(2, 6033869018702014294L);
        entityBuilder.property("shader", PropertyType.String).id(3, 6161314129261934383L);
        entityBuilder.property("options", PropertyType.String).id(4, 200133437170816199L);
        entityBuilder.property("evoptions", PropertyType.String).id(5, 3258942657068608852L);
        entityBuilder.property("favorite", PropertyType.Bool).id(6, 3701918959281956569L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("version", PropertyType.Int).id(7, 6764847200053243814L).flags(PropertyFlags.NOT_NULL);
        // This is a standalone to-many relation from programs to tags. It uses relation id 1 with
        // the uid set above and targets entity 1 with ShaderProgramTag's uid.
        entityBuilder.relation("shaderProgramTags", 1, 498401501074182849L, 1, 5715362002308279022L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("ShaderPreset");
        entityBuilder.id(4, 8238219160286927107L).lastPropertyId(7, 5710229537925689890L);
        entityBuilder.flags(EntityFlags.USE_NO_ARG_CONSTRUCTOR);
        // This relation property holds the ShaderProgramOptions id. Its partial index leaves out
        // rows whose value is 0, which are presets with no target.
        entityBuilder.property("shaderOptionId", "ShaderProgramOptions", PropertyType.Relation).id(1, 5975580579494982778L)
                .flags(PropertyFlags.NOT_NULL | PropertyFlags.INDEXED | PropertyFlags.INDEX_PARTIAL_SKIP_ZERO).indexId(3, 883819118576668208L);
        entityBuilder.property("shaderProgramId", "ShaderProgram", PropertyType.Relation).id(2, 947844999535895591L)
                .flags(PropertyFlags.NOT_NULL | PropertyFlags.INDEXED | PropertyFlags.INDEX_PARTIAL_SKIP_ZERO).indexId(4, 5732456824381753953L);
        entityBuilder.property("id", PropertyType.Long).id(3, 5900350243311912182L).flags(PropertyFlags.ID | PropertyFlags.NOT_NULL);
        entityBuilder.property("name", PropertyType.String).id(4, 4041300561734131269L).flags(PropertyFlags.INDEXED).indexId(5, 1440486393714986776L);
        entityBuilder.property("thumb", PropertyType.ByteVector).id(5, 4537011883461255046L);
        entityBuilder.property("playlist", PropertyType.Int).id(6, 4195866055852837813L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.property("version", PropertyType.Int).id(7, 5710229537925689890L).flags(PropertyFlags.NOT_NULL);
        entityBuilder.entityDone();

        // Serializes the finished model into the bytes that BoxStoreBuilder takes.
        return modelBuilder.build();
    }

}
