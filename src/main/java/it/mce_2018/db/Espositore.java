/*
 * Maps one exhibitor to a row of the Espositori table through ActiveAndroid. Each field is a
 * column named as in its @Column, and the getters return those fields unchanged. Every value is
 * text except the catalogue flag, a boolean that other classes can set only through
 * setShowCatalogo.
 */
package it.mce_2018.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * An exhibitor, as the Espositori service sends it. PrgEspositore is the server's key, so a new
 * download of the same exhibitor replaces its row.
 */
@Table(name = "Espositori")
public class Espositore extends Model {

    /**
     * Queries built with Select must use these column names, such as CdaEspositore or DeSito, and
     * not the Java field names.
     */
    @Column(name = "CdaEspositore")
    public String codice_espositore;
    @Column(name = "DesEspositore")
    public String des_espositore;
    @Column(name = "DesEspositoreEng")
    public String des_espositore_eng;
    @Column(name = "CdaManifestazione")
    public String codice_manifestazione;
    @Column(name = "DesRagSoc")
    public String ragione_sociale;
    @Column(name = "DesIndirizzo")
    public String indirizzo;
    @Column(name = "DesCap")
    public String cap;
    @Column(name = "DesComune")
    public String comune;
    @Column(name = "DesProvincia")
    public String provincia;
    @Column(name = "DesNazione")
    public String nazione;
    @Column(name = "DesTelefono")
    public String telefono;
    @Column(name = "DesFax")
    public String fax;
    @Column(name = "DesEmail")
    public String email;
    @Column(name = "DeSito")
    public String sito;
    @Column(name = "DesPadiglione")
    public String padiglione;
    @Column(name = "DesStand")
    public String stand;
    @Column(name = "DesMerceologie")
    public String merceologie;
    @Column(name = "DesMerceologie_en")
    public String merceologie_en;
    @Column(name = "FlgAbilitaCatalogo")
    private boolean showCatalogo;
    /**
     * With REPLACE, saving a row whose PrgEspositore is already stored makes SQLite delete the old
     * row and insert the new one. The row's Model id can therefore change on each download, while
     * PrgEspositore stays the same.
     */
    @Column(name = "PrgEspositore", unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    public String prgEspositore;
    @Column(name = "DesLogo")
    public String urlLogo;
    @Column(name = "FlgExhibitorType")
    public String FlgExhibitorType;
    @Column(name = "id_nominativoPadre")
    public String id_nominativoPadre;

    public void setShowCatalogo(boolean showCatalogo) {
        this.showCatalogo = showCatalogo;
    }

    public String getPrgEspositore() {
        return prgEspositore;
    }

    public String getRagione_sociale() {
        return ragione_sociale;
    }

    public String getCodice_espositore() {
        return codice_espositore;
    }

    public String getPadiglione() {
        return padiglione;
    }

    public String getStand() {
        return stand;
    }

    /**
     * Named getLogo, it returns urlLogo, the field behind the DesLogo column.
     */
    public String getLogo() {
        return urlLogo;
    }

    public String getFlgExhibitorType() {
        return FlgExhibitorType;
    }

    public String getId_nominativoPadre() {
        return id_nominativoPadre;
    }

    public String getSito() {
        return sito;
    }

    public String getIndirizzo() {
        return indirizzo;
    }

    public String getCap() {
        return cap;
    }

    public String getComune() {
        return comune;
    }

    public String getNazione() {
        return nazione;
    }

    public String getEmail() {
        return email;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getFax() {
        return fax;
    }

    public String getMerceologie() {
        return merceologie;
    }

    /**
     * Each _en getter returns the English column that sits beside the Italian one, and nothing
     * here falls back to the other language when one of them is null.
     */
    public String getMerceologie_en() {
        return merceologie_en;
    }
}
