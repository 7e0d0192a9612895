package it.mce_2018.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A favourite: the id of an exhibitor, event or conference, and its tipo ("espositore", "evento"
 * or "convegno").
 */
@Table(name = "Preferiti")
public class Preferiti extends Model {

    @Column(name = "preferito_id")
    private String preferitoID;
    @Column(name = "tipo")
    private String tipo;

    public String getPreferitoID() {
        return preferitoID;
    }

    public void setPreferitoID(String preferitoID) {
        this.preferitoID = preferitoID;
    }

    public void setTipoPreferito(String tipo) {
        this.tipo = tipo;
    }
}
