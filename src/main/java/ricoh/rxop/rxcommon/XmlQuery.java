package ricoh.rxop.rxcommon;

/**
 * The query context of XmlPathEvaluator (unused: XPath serves every caller).
 */
class XmlQuery {
}
