/*
 * Supplies the Russian text for the same 55 tpi_ keys as the Portuguese bundle, through the
 * standard ListResourceBundle mechanism, which selects this class for an ru locale. Lookup goes by
 * key, so the order of rows has no effect, but each key must appear here exactly as callers spell
 * it. A key missing here resolves from the parent bundle if one exists, and otherwise getString
 * throws MissingResourceException.
 */
package com.torvevia.wp.tpi;

import java.util.ListResourceBundle;

/**
 * Like the Portuguese bundle, it overrides only getContents and inherits the lookup, key
 * enumeration and parent fallback from ListResourceBundle.
 */
public class TPPMessages_ru extends ListResourceBundle {
    /**
     * Each inner array is a key followed by its text, and the line breaks inside a row only change
     * layout. The spaces before the comma after tpi_AVERAGE_LABEL sit outside the string literal,
     * so they do not change the key. Several keys share one text: tpi_3DSURF with tpi_3DVOL,
     * tpi_PIE with tpi_PIE_F, and tpi_SCATTER with tpi_SCATTER_F. The Cyrillic strings are Java
     * literals, so no escaping is needed. However, the compiler must read this file with the
     * encoding it was saved in, or the stored text changes.
     */
    static final Object[][] contents = {
        { "tpi_DROP_HERE_CROSSTAB",
        	"Для создания кросс-таблицы отпустите кнопку мыши здесь"
            }, 
        { "tpi_DROP_HERE_REPLACE",
        	"Для замены ячейки отпустите кнопку мыши здесь"
        },
        { "tpi_DROP_HERE_INSERT",
        	"Для вставки ячейки отпустите кнопку мыши здесь"
        },
        { "tpi_DROP_HERE_GROUP",
        	"Поместите здесь объекты измерений."
        },
        { "tpi_DROP_HERE_SERIE",
        	"Поместите здесь объекты измерений (не обязательно)."
        },
        { "tpi_DROP_HERE_DATA",
        	"Поместите здесь объекты мер."
        },
        { "tpi_VABSAREA", 
        	"Вертикальная абсолютная диаграмма"
        },  	
        { "tpi_HABSAREA", 
            "Горизонтальная абсолютная диаграмма"
        }, 	
        { "tpi_VSTACKAREA", 
            "Вертикальная штабельная диаграмма"
        }, 	
        { "tpi_HSTACKAREA", 
            "Горизонтальная штабельная диаграмма"
        }, 
        { "tpi_VPERCAREA", 
            "Вертикальная диаграмма с процентными значениями"
        }, 	
        { "tpi_HPERCAREA", 
            "Горизонтальная диаграмма с процентными значениями"
        }, 
        { "tpi_3DAREA", 
            "Трехмерная фигурная диаграмма"
        }, 			
        { "tpi_3DSURF", "Трехмерная поверхностная диаграмма"
        }, 	
        { "tpi_VABSLINE",
            "Вертикальная смешанная диаграмма"
        }, 
        { "tpi_HABSLINE", 
            "Горизонтальная смешанная диаграмма"
        },
        { "tpi_VSTACKLINE", 
            "Вертикальная штабельная диаграмма"
        }, 	
        { "tpi_HSTACKLINE",
            "Горизонтальная штабельная диаграмма"
        }, 
        { "tpi_VPERCLINE",
            "Вертикальная диаграмма с процентными значениями"
        }, 	
        { "tpi_HPERCLINE",
        	"Горизонтальная диаграмма с процентными значениями"
        }, 
        { "tpi_3DLINE",
        	"Трехмерная интерполяционная диаграмма"
        }, 			
        { "tpi_3DVOL",
        	"Трехмерная поверхностная диаграмма"
        }, 
        { "tpi_VCLUSBAR",
        	"Вертикальная диаграмма с группировкой"
        }, 		
        { "tpi_HCLUSBAR",
        	"Горизонтальная диаграмма с группировкой"
        }, 	
        { "tpi_VSTACKBAR",
        	"Вертикальная штабельная диаграмма"
        }, 	
        { "tpi_HSTACKBAR",
        	"Горизонтальная штабельная диаграмма"
        }, 
        { "tpi_VPERCBAR",
        	"Вертикальная диаграмма с процентными значениями"
        }, 	
        { "tpi_HPERCBAR",
        	"Горизонтальная диаграмма с процентными значениями"
        },
        { "tpi_VLINEBAR",
        	"Вертикальная столбчатая и интерполяционная диаграммы"
        },
        { "tpi_HLINEBAR",
        	"Горизонтальная столбчатая и интерполяционная диаграммы"
        },
        { "tpi_3DBAR",
        	"Трехмерная столбчатая диаграмма"
        },
        { "tpi_PIE",
        	"Секторная диаграмма"
        }, 	
        { "tpi_RING",
        	"Тороидальная диаграмма"
        }, 	
        { "tpi_3DPIE",
        	"Трехмерная секторная диаграмма"
        }, 	
        { "tpi_3DRING",
        	"Трехмерная тороидальная диаграмма"
        }, 	
        { "tpi_RADAR",
        	"Радиальная интерполяционная диаграмма"
        },
        { "tpi_POLAR",
        	"Полярная диаграмма"
        },
        { "tpi_ARADAR",
        	"Штабельная фигурная радиальная  диаграмма"
        },
        { "tpi_SCATTER",
        	"Корреляционная диаграмма"
        },
        { "tpi_AREA_F",
        	"Двумерная фигурная диаграмма"
        },
        { "tpi_BAR_F",
        	"Столбчатая диаграмма"
        }, 
        { "tpi_LINE_F",
        	"Интерполяционная"
        },
        { "tpi_PIE_F",
        	"Секторная диаграмма"
        },
        { "tpi_RADAR_F",
        	"Радиальная диаграмма"
        },
        { "tpi_SCATTER_F",
        	"Корреляционная диаграмма"
        },
        { "tpi_HTABLE",
        	"Горизонтальная таблица"
        }, 
        { "tpi_VTABLE",
        	"Вертикальная таблица"
        }, 
        { "tpi_XTABLE",
        	"Кросс-таблица"
        },
        { "tpi_FORM",
        	"Форма"
        },
        { "tpi_SUM_LABEL",
        	"Сумма:"
        },
        { "tpi_COUNT_LABEL",
        	"Количество:"
        },
        { "tpi_AVERAGE_LABEL"  ,
        	"Среднее:"
        },
        { "tpi_MINIMUM_LABEL",
        	"Минимум:"
        },
        { "tpi_MAXIMUM_LABEL",
        	"Максимум:"
        },
        { "tpi_PERCENT_LABEL",
        	"Процентное отношение:"
        }   
    };

    /**
     * ListResourceBundle calls this when it first builds its lookup table from the rows. Changing
     * the array after that point does not change what lookups on that bundle instance return.
     */
    public Object[][] getContents() {
        // Lookups compare exact strings. A key spelled differently here from the caller's key
        // behaves as missing, and the parent bundle's text is used if one exists.
        return contents;
    }
}
