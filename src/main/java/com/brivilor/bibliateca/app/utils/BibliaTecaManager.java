/*
 * Stores and reads the user's last reading place in each section as ints in the private
 * BibliaTecaPref file, which AlarmReceiver and AppRater also read. The saved values are list
 * positions, scroll offsets, the Bible book, chapter and verse, and the commentary location. Each
 * setter puts its keys on one shared editor and commits synchronously, so the values are on disk
 * when the call returns. Each getter returns -1 for any key never written. The multi-value getters
 * return arrays in the same order that the matching setter takes its arguments.
 */
package com.brivilor.bibliateca.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class BibliaTecaManager {
	
    private static String TAG = BibliaTecaManager.class.getSimpleName();
	
	// Sharedpref file name
    private static final String NOME_PREF = "BibliaTecaPref";
    
    // ALL Shared Preferences Keys
    private static final String ALMEIDA_POSICAO	= "AlmeidaPosicao";
    /**
     * The stored string, not the constant name, is the key on disk, so changing a value here makes
     * data saved under the old string unreadable; e.g. EVANGELHOS_POSICAO must stay
     * "EvagenlhoPosicao".
     */
    private static final String PEREGRINO_POSICAO	= "PeregrinoPosicao";
    private static final String PROFECIAS_POSICAO	= "ProfeciasPosicao";
    private static final String ENC_POSICAO	= "EncPosicao";
    private static final String DEX_POSICAO	= "DeusPosicao";
    private static final String EVANGELHOS_POSICAO	= "EvagenlhoPosicao";
    private static final String NOMES_POSICAO	= "NomesPosicao";
    private static final String OQR_POSICAO	= "OQRPosicao";
    private static final String OQR_VOLUME	= "OQRVolume";
    private static final String WC_POSICAO	= "WCPosicao";
    private static final String DOUTRINAS_POSICAO	= "DoutrinasPosicao";
    private static final String PARABOLA_POSICAO	= "ParabolaPosicao";
    private static final String BIBLIA_LIVRO	= "BibliaLivro";
    private static final String BIBLIA_CAPITULO	= "BibliaCapitulo";
    private static final String BIBLIA_VERSICULO	= "BibliaVersiculo";
    private static final String MODULO_COMENTARIO_LIVRO	= "ModuloComentarioLivro";
    private static final String MODULO_COMENTARIO_CAPITULO	= "ModuloComentarioCap";
    private static final String ENC_SCROLL = "EncScroll";
    private static final String PARABOLA_SCROLL = "ParabolaScroll";
    private static final String PEREGRINO_SCROLL = "PeregrinoScroll";
    private static final String WC_SCROLL = "WCScroll";
    private static final String DOUTRINAS_SCROLL = "DoutrinasScroll";
    private static final String BIBLIA_LIVRO_NOME	= "BibliaLivroNome";
    private static final String PROFECIAS_SCROLL	= "ProfeciasScroll";
    private static final String COM_LIVRO	= "ComLivro";
    private static final String COM_CAPITULO	= "ComCapitulo";
    private static final String COM_ID	= "ComID";
    private static final String COM_SCROLL	= "ComScroll";
    
    // Shared Preferences reference
    SharedPreferences pref;
     
    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;
     
    // Context
    Context _context;
     
    // Shared pref mode
    int MODO_PRIVADO = 0;
    
    // Constructor
    public BibliaTecaManager(Context context){
        // One editor is created here and reused by every setter, and a commit writes all of its
        // pending puts, not only those of the method that calls it.
        this._context = context;
        pref = _context.getSharedPreferences(NOME_PREF, MODO_PRIVADO);
        editor = pref.edit();
    }
    
    /**
     * commit writes to disk synchronously on the calling thread, so every setter call blocks until
     * the write finishes.
     */
    public void setAlmeida(int posicao){
    	
    	editor.putInt(ALMEIDA_POSICAO, posicao);
    	
    	editor.commit();
    }
    
    public void setPeregrino(int posicao){
    	
    	editor.putInt(PEREGRINO_POSICAO, posicao);
    	
    	editor.commit();
    }
    
    public void setWycliffe(int posicao){
    	
    	editor.putInt(WC_POSICAO, posicao);
    	
    	editor.commit();
    }
    
    public void setProfecias(int posicao){
    	
    	editor.putInt(PROFECIAS_POSICAO, posicao);
    	
    	editor.commit();
    }
    
    public void setEnc(int posicao){
    	
    	editor.putInt(ENC_POSICAO, posicao);
    	
    	editor.commit();
    }
    
    public void setDex(int posicao){
    	
    	editor.putInt(DEX_POSICAO, posicao);
    	
    	editor.commit();
    }
    
    public void setDoutrinas(int posicao){
    	
    	editor.putInt(DOUTRINAS_POSICAO, posicao);
    	
    	editor.commit();
    }
    
    public void setEvangelhos(int posicao){
    	
    	editor.putInt(EVANGELHOS_POSICAO, posicao);
    	
    	editor.commit();
    }
    
    public void setNomes(int posicao){
    	
    	editor.putInt(NOMES_POSICAO, posicao);
    	
    	editor.commit();
    }
    
    public void setParabola(int posicao){
    	
    	editor.putInt(PARABOLA_POSICAO, posicao);
    	
    	editor.commit();
    }
    
    /**
     * Volume and position are written in one commit; getOQR returns them as {volume, posicao}.
     */
    public void setOQR(int volume, int posicao){
    	
    	editor.putInt(OQR_VOLUME, volume);
    	editor.putInt(OQR_POSICAO, posicao);
    	
    	editor.commit();
    }
    
    public void setEncScroll(int scroll){
    	
    	editor.putInt(ENC_SCROLL, scroll);
		
		editor.commit();
    }
    
    public void setPeregrinoScroll(int scroll){
    	
    	editor.putInt(PEREGRINO_SCROLL, scroll);
		
		editor.commit();
    }
    
    public void setWycliffeScroll(int scroll){
    	
    	editor.putInt(WC_SCROLL, scroll);
		
		editor.commit();
    }
    
    public void setDoutScroll(int scroll){
    	
    	editor.putInt(DOUTRINAS_SCROLL, scroll);
		
		editor.commit();
    }
    
    public void setParaScroll(int scroll){
    	
    	editor.putInt(PARABOLA_SCROLL, scroll);
		
		editor.commit();
    }
    
    public void setProScroll(int scroll){
    	
    	editor.putInt(PROFECIAS_SCROLL, scroll);
		
		editor.commit();
    }
    
    /**
     * Writes book, chapter and verse together; getBibliaTexto returns them as {livro, capitulo,
     * versiculo}.
     */
    public void setBibliaTexto(int livro, int capitulo, int versiculo){
    	
    	editor.putInt(BIBLIA_LIVRO, livro);
    	editor.putInt(BIBLIA_CAPITULO, capitulo);
    	editor.putInt(BIBLIA_VERSICULO, versiculo);
    	
    	editor.commit();
    }
    
    public void setModuloComentarioTexto(int livro, int capitulo){
    	
    	editor.putInt(MODULO_COMENTARIO_LIVRO, livro);
    	editor.putInt(MODULO_COMENTARIO_CAPITULO, capitulo);
    	
    	editor.commit();
    }
    
    /**
     * getComentario returns these four values as {livro, capitulo, id, scroll}.
     */
    public void setComentario(int livro, int capitulo, int id, int scroll){
    	
    	editor.putInt(COM_LIVRO, livro);
    	editor.putInt(COM_CAPITULO, capitulo);
    	editor.putInt(COM_ID, id);
    	editor.putInt(COM_SCROLL, scroll);
    	
    	editor.commit();
    }
    
    /**
     * -1 marks a position that was never saved, which keeps it distinct from a saved position of
     * 0.
     */
    public int getAlmeida(){
    	
    	return pref.getInt(ALMEIDA_POSICAO, -1);
    }
    
    public int getPeregrino(){
    	
    	return pref.getInt(PEREGRINO_POSICAO, -1);
    }
    
    public int getProfecias(){
    	
    	return pref.getInt(PROFECIAS_POSICAO, -1);
    }
    
    public int getEnc(){
    	
    	return pref.getInt(ENC_POSICAO, -1);
    }
    
    public int getDex(){
    	
    	return pref.getInt(DEX_POSICAO, -1);
    }
    
    public int getDoutrinas(){
    	
    	return pref.getInt(DOUTRINAS_POSICAO, -1);
    }
    
    public int getEvangelhos(){
    	
    	return pref.getInt(EVANGELHOS_POSICAO, -1);
    }
    
    public int getNomes(){
    	
    	return pref.getInt(NOMES_POSICAO, -1);
    }
    
    public int getWycliffe(){
    	
    	return pref.getInt(WC_POSICAO, -1);
    }
    
    public int getParabola(){
    	
    	return pref.getInt(PARABOLA_POSICAO, -1);
    }
    
    /**
     * Each element is -1 on its own if its key is unset.
     */
    public int[] getOQR(){
    	
    	return new int[]{pref.getInt(OQR_VOLUME, -1), pref.getInt(OQR_POSICAO, -1)};
    	
    }
    
    public int[] getBibliaTexto(){
    	
    	return new int[]{pref.getInt(BIBLIA_LIVRO, -1), pref.getInt(BIBLIA_CAPITULO, -1), pref.getInt(BIBLIA_VERSICULO, -1)};
    	
    }
    
    public int[] getModuloComentarioTexto(){
    	
    	// The third element is always 0 because no verse is stored for the commentary module, so
    	// the array has the same three slots as getBibliaTexto with the verse fixed at 0.
    	return new int[]{pref.getInt(MODULO_COMENTARIO_LIVRO, -1), pref.getInt(MODULO_COMENTARIO_CAPITULO, -1), 0};
    	
    }
    
    public int[] getComentario(){
    	
    	return new int[]{pref.getInt(COM_LIVRO, -1), pref.getInt(COM_CAPITULO, -1), pref.getInt(COM_ID, -1), pref.getInt(COM_SCROLL, -1)};
    	
    }
    
    /**
     * Scroll getters also return -1 when nothing was saved, so a saved offset of 0 can be told
     * apart from no offset.
     */
    public int getEncScroll(){
    	
    	return pref.getInt(ENC_SCROLL, -1);
    }
    
    public int getParaScroll(){
    	
    	return pref.getInt(PARABOLA_SCROLL, -1);
    }
    
    public int getProScroll(){
    	
    	return pref.getInt(PROFECIAS_SCROLL, -1);
    }
    
    /**
     * Reads the same key that setWycliffeScroll writes.
     */
    public int getWCScroll(){
    	
    	return pref.getInt(WC_SCROLL, -1);
    }
    
    public int getDoutScroll(){
    	
    	return pref.getInt(DOUTRINAS_SCROLL, -1);
    }
    
    public int getPeregrinoScroll(){
    	
    	return pref.getInt(PEREGRINO_SCROLL, -1);
    }
}
