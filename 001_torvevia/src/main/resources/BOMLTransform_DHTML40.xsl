<?xml version="1.0" encoding="UTF-8"?>
<!-- DHTML 4.0 of a report page, the plainest way: as BOMLTransform_HTML40.xsl, but the page is a
     box of its size and each page element is placed where the xml.ro output puts it (x, y, w, h
     in pixels). Loaded by DocumentInstanceImpl.getDHTMLTransformer for HTMLViewImpl.doTransform. -->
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
        <xsl:apply-templates select="document/report/page"/>
      </BODY>
    </HTML>
  </xsl:template>

  <xsl:template match="page">
    <DIV style="position:relative;width:{@w}px;height:{@h}px;"><xsl:apply-templates select="page_element"/></DIV>
  </xsl:template>

  <xsl:template match="page_element">
    <DIV style="position:absolute;left:{@x}px;top:{@y}px;width:{@w}px;height:{@h}px;"><xsl:apply-templates select="*"/></DIV>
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
