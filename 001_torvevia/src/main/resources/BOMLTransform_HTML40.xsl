<?xml version="1.0" encoding="UTF-8"?>
<!-- HTML 4.0 of a report page, the plainest way: the xml.ro output (document/report/page, read as the
     html generators read it) becomes one HTML page whose page elements follow one another: free
     cells as text, tables and sections as tables, graphs as images named by their blob key after
     imagesURL. Loaded by DocumentInstanceImpl.getHTMLTransformer for HTMLViewImpl.doTransform. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" doctype-public="-//W3C//DTD HTML 4.0 Transitional//EN"/>

  <xsl:param name="headExtension"/>
  <xsl:param name="imagesURL"/>

  <xsl:template match="/">
    <HTML>
      <HEAD>
        <TITLE><xsl:value-of select="document/report/@name"/></TITLE>
        <xsl:value-of select="$headExtension" disable-output-escaping="yes"/>
      </HEAD>
      <BODY>
        <xsl:apply-templates select="document/report/page/page_element"/>
      </BODY>
    </HTML>
  </xsl:template>

  <xsl:template match="page_element">
    <DIV><xsl:apply-templates select="*"/></DIV>
  </xsl:template>

  <xsl:template match="table">
    <TABLE border="1" cellspacing="0" cellpadding="2"><xsl:apply-templates select="tr"/></TABLE>
  </xsl:template>

  <xsl:template match="tr">
    <TR><xsl:apply-templates select="td"/></TR>
  </xsl:template>

  <xsl:template match="td">
    <TD><xsl:apply-templates select="*"/></TD>
  </xsl:template>

  <xsl:template match="cell">
    <xsl:value-of select="ct"/>
  </xsl:template>

  <xsl:template match="graph">
    <IMG src="{$imagesURL}{blob/@key}" width="{blob/@pixel_width}" height="{blob/@pixel_height}" alt=""/>
  </xsl:template>

  <xsl:template match="*"/>
</xsl:stylesheet>
