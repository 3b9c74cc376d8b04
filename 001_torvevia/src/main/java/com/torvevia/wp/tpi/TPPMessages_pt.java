/*
 * Supplies the Portuguese text for a fixed set of tpi_ keys through the standard
 * ListResourceBundle mechanism. The runtime picks this class when a bundle with this base name is
 * asked for under a pt locale, and each getString call then maps a key to one of the strings
 * below.
 */
package com.torvevia.wp.tpi;

import java.util.ListResourceBundle;

/**
 * Only getContents has to be supplied here; the inherited code builds the key lookup and falls
 * back to a parent bundle for keys absent here.
 */
public class TPPMessages_pt extends ListResourceBundle {
	/**
	 * Each row pairs a key with its text. Several keys, such as tpi_VSTACKAREA, tpi_VSTACKLINE and
	 * tpi_VSTACKBAR, share one text; this is fine because lookup goes by key only.
	 */
	static final Object[][] contents= {
		{"tpi_DROP_HERE_CROSSTAB", "Solte aqui para criar uma tabela de referência cruzada."}, 
		{"tpi_DROP_HERE_REPLACE", "Solte aqui para substituir a célula"},
		{"tpi_DROP_HERE_INSERT", "Solte aqui para inserir uma célula"},
		{"tpi_DROP_HERE_GROUP", "Coloque aqui os objetos dimensão."},
		{"tpi_DROP_HERE_SERIE", "Coloque aqui os objetos dimensão (opcional)."},
		{"tpi_DROP_HERE_DATA", "Coloque aqui os objetos indicador."},
		{"tpi_VABSAREA", "Absoluto Vertical"},  	
		{"tpi_HABSAREA", "Absoluto Horizontal"}, 	
		{"tpi_VSTACKAREA", "Empilhado Vertical"}, 	
		{"tpi_HSTACKAREA", "Empilhado Horizontal"}, 
		{"tpi_VPERCAREA", "Porcentagem Vertical"}, 	
		{"tpi_HPERCAREA", "Porcentagem Horizontal"}, 
		{"tpi_3DAREA", "Área 3D"}, 			
		{"tpi_3DSURF", "Superfície 3D"}, 	
		{"tpi_VABSLINE", "Misto Vertical"},  	
		{"tpi_HABSLINE", "Misto Horizontal"}, 		
		{"tpi_VSTACKLINE", "Empilhado Vertical"}, 	
		{"tpi_HSTACKLINE", "Empilhado Horizontal"}, 
		{"tpi_VPERCLINE", "Porcentagem Vertical"}, 	
		{"tpi_HPERCLINE", "Porcentagem horizontal"}, 
		{"tpi_3DLINE", "Linha 3D"}, 			
		{"tpi_3DVOL", "Superfície 3D"}, 
		{"tpi_VCLUSBAR", "Agrupado Vertical"}, 		
		{"tpi_HCLUSBAR", "Agrupado Horizontal"}, 	
		{"tpi_VSTACKBAR", "Empilhado Vertical"}, 	
		{"tpi_HSTACKBAR", "Empilhado Horizontal"}, 
		{"tpi_VPERCBAR", "Porcentagem Vertical"}, 	
		{"tpi_HPERCBAR", "Porcentagem horizontal"},
		{"tpi_VLINEBAR", "Barra e linha vertical"},
		{"tpi_HLINEBAR", "Barra e linha horizontal"},
		{"tpi_3DBAR", "Barras 3D"},
		{"tpi_PIE", "Pizza"}, 	
		{"tpi_RING", "Rosca"}, 	
		{"tpi_3DPIE", "Pizza 3D"}, 	
		{"tpi_3DRING", "Rosca 3D"}, 	
		{"tpi_RADAR", "Linha de radar"},
		{"tpi_POLAR", "Polar"},
		{"tpi_ARADAR", "Radar de Área Empilhada"},
		{"tpi_SCATTER", "Dispersão"},
		{"tpi_AREA_F", "Área"},
		{"tpi_BAR_F", "Colunas"}, 
		{"tpi_LINE_F", "Linha"},
		{"tpi_PIE_F", "Pizza"},
		{"tpi_RADAR_F", "Radar"},
		{"tpi_SCATTER_F", "Dispersão"},
		{"tpi_HTABLE", "Tabela Horizontal"}, 
		{"tpi_VTABLE", "Tabela Vertical"}, 
		{"tpi_XTABLE", "Tabela de referência cruzada"},
		{"tpi_FORM", "Formulário"},
		{"tpi_SUM_LABEL", "Soma:"},
		{"tpi_COUNT_LABEL", "Contagem:"},
		{"tpi_AVERAGE_LABEL", "Média:"},
		{"tpi_MINIMUM_LABEL", "Mín.:"},
		{"tpi_MAXIMUM_LABEL", "Máx.:"},
		{"tpi_PERCENT_LABEL", "Porcentagem:"},
	};

	/**
	 * Returns the shared static array itself; the superclass reads it when it first builds its
	 * lookup table.
	 */
	public Object[][] getContents() {
		return contents;
	}

}
