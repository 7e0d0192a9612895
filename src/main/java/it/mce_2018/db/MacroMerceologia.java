/*
 * Maps one product category to the MacroMerceologie table through ActiveAndroid, with every
 * column, the year included, stored as text.
 */
package it.mce_2018.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A product category, as the MacroMerceologie service sends it; PrgMacroMerceologia is its key.
 */
@Table(name = "MacroMerceologie")
public class MacroMerceologia extends Model {

    @Column(name = "CdaMacroMerceologia")
    public String cdaMacroMerceologia;
    @Column(name = "CdaManifestazione")
    public String cdaManifestazione;
    /**
     * Saving again with a PrgMacroMerceologia that is already stored replaces that row instead of
     * adding a second one.
     */
    @Column(name = "PrgMacroMerceologia", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String prgMacroMerceologia;
    @Column(name = "NumAnno")
    public String numAnno;
    @Column(name = "DesMacroMerceologia")
    public String desMacroMerceologia;
    @Column(name = "DesMacroMerceologia_en")
    public String desMacroMerceologia_en;
}
