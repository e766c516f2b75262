/*
 * Holds element, attribute, namespace and value strings for XML as public static fields of one
 * class that has no methods. Some fields get a literal at class initialization, two are built from
 * a field declared above them, and the rest have no initializer and so hold null unless other code
 * assigns them. None of the fields is final, so together they form shared mutable state: every
 * reader in the package sees the current value, and an assignment anywhere changes it for all
 * later readers.
 */
package com.norbevia.CAM_AAA.authentication.proxy;

/**
 * The class is package-private, so only classes in this package can read or change these fields.
 * Because the fields are not final, none is a compile-time constant: none can serve as a switch
 * case label, and each read fetches the field's current value at run time.
 */
class XmlTag
{
	//Actual strings for XML elements
	public static String  BiBusURI;
	/**
	 * Holds the same text as Property_ancestors further down, and ObjectClass on the next line
	 * matches Property_objectClass, but each is a separate field: reassigning one leaves the other
	 * unchanged, and an equals check between them only matches while both still hold the same
	 * text.
	 */
	public static String  Ancestors = "ancestors";
	public static String  ObjectClass = "objectClass";

	public static String EmptyURI = "";
	public static String  CrnConfigURI = "http://developer.norbevia.com/schemas/crconfig/1/";
	public static String  AAANamespaceURI;
	public static String  SoapEnvNamespaceURI;
	public static String  SoapEncNamespaceURI;
	public static String  XsdNamespaceURI;
	public static String  XsiNamespaceURI;
	public static String  BiBusNamespaceURI;
	public static String  CMNamespaceURI;
	public static String XmlnsNamespaceURI;
	public static String Xmlns;
	public static String  CMPrefix;
	public static String  XsiPrefix;
	public static String  NorbeviaNamespaceID;
	public static String NorbeviaNamespaceCAMID;
	public static String  InitializeDocument;
	public static String  TerminateDocument;
	public static String  AuthenticateDocument = "authenticateDocument";
	public static String  AuthenticateResponse;
	/**
	 * Holds the bare local name Header, with no prefix in the value, so it equals an element's
	 * local name and not a prefixed qualified name such as the bus:biBusHeader value on the next
	 * line; SoapEnv_Body and SoapEnv_Envelope below take the same form.
	 */
	public static String  SoapEnv_Header = "Header";
	/**
	 * The qualified form with the bus prefix; the next field holds the same name without it, and
	 * String.equals treats the two as different, so each fits only one way of naming the element.
	 */
	public static String  bus_BiBusHeader = "bus:biBusHeader";
	public static String  BiBusHeader = "biBusHeader";
	public static String  SoapEnv_Body = "Body";
	public static String  Body = "Body";
	public static String  SoapEnv_Envelope = "Envelope";
	public static String  Envelope;
	public static String  PolicyDocument;
	public static String  Soap_Header;
	public static String  BaseClass = "baseClass";
	public static String  Directory = "directory";
	public static String  Account = "account";
	public static String  Namespace = "namespace";
	public static String  NamespaceFolder = "namespaceFolder";
	public static String  Group = "group";
	public static String  Role = "role";
	public static String  Roles;
	public static String  Credential = "credential";
	/**
	 * Built from Credential at class initialization, giving credentials. Java runs static
	 * initializers in textual order and rejects a forward reference by simple name here, so
	 * Credential must stay declared above this line; the value is computed once, so a later
	 * assignment to Credential leaves this field unchanged.
	 */
	public static String  Credentials = Credential + "s";
	public static String  Primary;
	public static String  Object;
	public static String  Object_Class;
	public static String  Password = "password";
	public static String  Username = "username";
	/**
	 * Holds the single character * rather than a property name.
	 */
	public static String  Property_ALL = "*";
	public static String  Property_hasChildren = "hasChildren";
	public static String  Property_defaultName = "defaultName";
	public static String  Property_name = "name";
	public static String  Property_objectClass = "objectClass";
	public static String  Property_ancestors = "ancestors";
	public static String  Property_searchPath = "searchPath";
	public static String  Property_defaultDescription = "defaultDescription";
	public static String  Property_description = "description";
	public static String  Property_businessPhone = "businessPhone";
	public static String  Property_contentLocale = "contentLocale";
	public static String  Property_email = "email";
	public static String  Property_faxPhone = "faxPhone";
	public static String  Property_givenName = "givenName";
	public static String  Property_homePhone = "homePhone";
	public static String  Property_mobilePhone = "mobilePhone";
	public static String  Property_pagerPhone = "pagerPhone";
	public static String  Property_postalAddress = "postalAddress";
	public static String  Property_productLocale = "productLocale";
	public static String  Property_surname = "surname";
	public static String  Property_userName = "userName";
	public static String  Property_userPassword = "userPassword";
	public static String  Property_parameters = "parameters";
	public static String  Property_capabilities = "capabilities";
	public static String  Property_members = "members";
	public static String  Property_securityMembers = "securityMembers";
	public static String  Property_distributionMembers = "distributionMembers";
	public static String  NamespaceCapabilities_caseSensitive;
	public static String  NamespaceCapabilities_contains;
	public static String  NamespaceCapabilities_equals;
	public static String  NamespaceCapabilities_sort;
	public static String  NamespaceCapabilities_startsWith;
	public static String  NamespaceCapabilities_endsWith;

	public static String  IPF_LoggerSuffix;
	public static String  IPF_LogAuditIndication;


	public static String  ApplicationID;
	public static String  ID = "id";
	public static String  Path = "path";
	public static String  DisplayName;
	/**
	 * The value is h_CAM_action with a lower-case action even though the field name capitalizes
	 * it, and String.equals is case-sensitive, so use the value as it stands.
	 */
	public static String  h_CAM_Action = "h_CAM_action";
	public static String  bus_CAM;
	public static String  CAM = "CAM";
	public static String  Action = "action";
	public static String  bus_CAMPassport;
	public static String  CAMPassport = "CAMPassport";
	public static String  CAMCredential = "credential";
	/**
	 * Computed from CAMCredential, not from Credential, so it also reads credentials but depends
	 * only on CAMCredential's value at class initialization, even though both source fields start
	 * with the same text.
	 */
	public static String  CAMCredentials = CAMCredential+"s";
	/**
	 * The five credential part names from here to CAMCredential_Primary repeat literals that other
	 * fields also hold, such as username in Username and password in Password, each as an
	 * independent field.
	 */
	public static String  CAMCredential_Username = "username";
	public static String  CAMCredential_Userpwd = "password";
	public static String  CAMCredential_Namespace = "namespace";
	public static String  CAMCredential_Certificate = "certificate";
	public static String  CAMCredential_Primary = "primary";
	public static String  CAMTrustedCredential = "CAMTrustedCredential";
	public static String  EncryptedValue = "securityObject";
	public static String  CAMSecurityBlob = "securityBlob";
	public static String  CAMException;
	public static String  CAMPromptInfo;
	public static String  bus_HdrSession;
	public static String  HdrSession = "hdrSession";
	public static String  bus_FormFieldVar;
	public static String  FormFieldVars = "formFieldVars";
	public static String  Cookie;
	public static String  SetCookieVars = "setCookieVars";
	public static String  CookieVars = "cookieVars";
	public static String  bus_SetCookieVar;
	public static String  SetCookieVar;
	public static String  EnvironmentVars = "environmentVars";
	public static String  UserPreferenceVars;
	public static String  bus_UserPreferenceVar;
	public static String  bus_UserPreferenceVars;
	public static String  bus_name;
	public static String  bus_value;
	public static String  bus_Tracking;
	public static String  bus_sessionContext;
	public static String  bus_requestContext;
	public static String  bus_stepContext;
	/**
	 * The eight literals from here down to GenerateCredential are all distinct, so an equals check
	 * against one of them never matches another.
	 */
	public static String  LogonAs = "logonAs";
	public static String  Logon = "logon";
	public static String  LogonExpired = "logonExpired";
	public static String  Logoff = "logoff";
	public static String  PromptForRoles = "promptForRoles";
	public static String  SelectRole = "selectRole";
	public static String  GenerateTC = "generateTC";
	public static String  GenerateCredential = "generateCredential";
	public static String  Validate;
	public static String  CAMNamespace = "CAMNamespace";
	public static String  CAMNamespaceDisplayName;
	public static String  CAMUsername = "CAMUsername";
	public static String  CAMPassword = "CAMPassword";
	public static String  CAMOldPassword;
	public static String  CAMNewPassword;
	public static String  CAMCheckGateway = "CAMCheckGateway";
	public static String  Var;
	public static String  Format = "format";
	public static String  Encrypted;
	/**
	 * Holds the same text as Property_name, in a separate field.
	 */
	public static String  Name = "name";
	public static String  Value = "value";
	public static String  Locale;
	public static String  True = "true";
	public static String  False;
	public static String  Disabled;
	public static String  Enabled;
	public static String  bus_CAMException;
	public static String  Exception;
	public static String  Severity;
	public static String  bus_SeverityEnum;
	public static String  ErrorCode;
	public static String  ErrorCodeString;
	public static String  Messages;
	public static String  Message;
	public static String  bus_Message;
	public static String  Array_AttributeValue;
	public static String  ArrayType_noPrefix;
	public static String  ArrayType;
	public static String  Item = "item";
	public static String  MessageString;
	public static String  NestingLevel;
	public static String  bus_PromptInfo;
	public static String  PromptInfo;
	public static String  Caption;
	public static String  Captions;
	public static String  DisplayObjects;
	public static String  bus_DisplayObject;
	public static String  DisplayObject;
	public static String  Type;
	public static String  PromptOptions;
	public static String  bus_PromptOption;
	public static String  PromptOption;
	public static String  Passport;
	public static String  PassportID = "passportID";
	public static String  Default;
	public static String  Visa = "visa";
	public static String  CAMSMTicket1;
	public static String  CAMSMTicket2;
	public static String  bus_RequestMethod;
	public static String  bus_ScriptName;
	public static String  MaxAge = "maxAge";
	public static String  Domain = "domain";
	public static String  Secure = "secure";
	public static String  parameter;
	public static String  CAMRole;
	public static String  AmazonTicket;
	public static String  Certificate;
	public static String  SAPTicket;
	public static String  SAPTicketTag;
	public static String  SearchPath = "searchPath";
	public static String  Title = "title";
	public static String  Administrator;
	/**
	 * ProductLocale and ContentLocale hold the same text as Property_productLocale and
	 * Property_contentLocale, as separate fields.
	 */
	public static String  ProductLocale = "productLocale";
	public static String  ContentLocale = "contentLocale";
	public static String  ServerLocale = "serverLocale";
	public static String  AdditionalInfo = "additionalInfo";
	public static String  SessionContext = "sessionContext";
	public static String  RequestContext = "requestContext";
	public static String  StepContext = "stepContext";
	public static String  HopCount = "hopCount";
	public static String  TypedLogger = "typedLogger";
	public static String  Tracking = "tracking";
	/**
	 * The eight display type values down to DisplayType_redirect are all lower case with no
	 * separators, for example verifytextnoecho.
	 */
	public static String  DisplayType_text = "text";
	public static String  DisplayType_textnoecho = "textnoecho";
	public static String  DisplayType_verifytextnoecho = "verifytextnoecho";
	public static String  DisplayType_singleselect = "singleselect";
	public static String  DisplayType_multiselect = "multiselect";
	public static String  DisplayType_hidden = "hidden";
	public static String  DisplayType_display = "display";
	public static String  DisplayType_redirect = "redirect";

	public static String  Empty = "";
	public static String  OpenBracket;
	public static String  CloseBracket;
	public static String  UnboundArraySize;
	public static String  XmlnsSOAP_ENC;
	public static String  XmlnsSOAP_ENV;
	public static String  XmlnsXsd;
	public static String  XsdString;
	public static String  XsdBoolean;
	public static String  XsdBase64Binary;
	public static String  XsdInt;
	public static String  XsdInteger;
	public static String  XsdAnyType;
	public static String  XmlnsXsi;
	/**
	 * A qualified attribute name that carries the xsi prefix, so it equals the attribute's name
	 * only in a document that uses the prefix xsi for that namespace.
	 */
	public static String  XsiType = "xsi:type";
	public static String  Nil;
	public static String  XsiNil;
	public static String  XmlSpace;
	public static String  Preserve;
	public static String  XmlnsBus;
	public static String  BusArrayOfString;
	public static String  XmlnsCM;
	public static String  CmBooleanProp;
	public static String  CmClassEnumProp;
	public static String  CmClassEnum;
	public static String  CmLanguageProp;
	public static String  CmTokenProp;
	public static String  CmStringProp;
	public static String  CmMultilingualString;
	public static String  CmStringArrayProp;
	public static String  CmMultilingualStringProp;
	public static String  CmMultilingualTokenProp;
	public static String  CmMultilingualToken;
	public static String  CMArrayOfMultilingualString;
	public static String  CmObjectGroup;
	public static String  CmAccount;
	public static String  CmGroup;
	public static String  CmRole;
	public static String  CmNamespaceFolder;
	public static String  CmNamespace;
	public static String  CmBaseClass;
	public static String  CmAncestorInofArrayProp;
	public static String  CmAncestorInfo;
	public static String  CmCaption;
	public static String  CmBaseClassArrayProp;
	public static String  CmNil;
	public static String  CmNamespaceFormat;
	public static String  CmPolicy;
	public static String  Policy;
	public static String  SecurityObject;
	public static String  Permissions;
	public static String  CmPermission;
	public static String  Permission;
	public static String  PermissionName;
	public static String  PermissionAccess;

	public static String  QueryDocument = "query";
	public static String  QueryResponse_Account;
	public static String  QueryResponse_Capability;
	public static String  QueryResponse_Credential;
	public static String  QueryResponse_Group;
	public static String  QueryResponseDocument;
	public static String  CM_QueryResponseDocument;
	public static String  QueryResponse_QueryResult;
	public static String  QueryResponse_CurrentNamespaceFormat;
	public static String  EndSession;
	public static String  Search;
	public static String  EndSessionResponse;
	public static String  SeverityFatal;
	public static String  SeverityError;
	public static String  SeverityWarning;
	public static String  SeverityInformation;
	/**
	 * The two namespace format URIs differ only in their last path segment, 1 versus 2, so a
	 * startsWith test on the part they share matches both; only a comparison of the whole string
	 * tells them apart.
	 */
	public static String  NamespaceVersion1 = "http://developer.norbevia.com/schemas/CAM/AAANamespaceFormat/1/";
	public static String  NamespaceVersion2 = "http://developer.norbevia.com/schemas/CAM/AAANamespaceFormat/2/";
	public static String  SetNamespaceVersionDocument = "setNamespceVersionDocument";
	public static String  SetNsVersionNsID = "namespaceID";
	public static String  SetNsVersionNsVersion = "namespaceVersion";
	public static String  SetNsVersionCAMID;
	public static String  SetNsVersionFormat;

	public static String  DefaultDirectoryObjectClass;
	public static String  DefaultDirectorySearchPath;
	public static String  DefaultDirectoryTitle;
	public static String  DefaultTypedLogger;
	public static String  DefaultLocale;

	/**
	 * The values from here down are bare local names; Query_CmPropertiesType at the end is the
	 * only one of them with a prefix, as cm:propEnum.
	 */
	public static String  Query_Search = "search";
	public static String  Query_Properties = "properties";
	public static String  Query_SortBy = "sortBy";
	public static String  Query_Options = "options";
	public static String  Query_Options_SchemaInfo = "schemaInfo";
	public static String  Query_Options_SkipObjects = "skipObjects";
	public static String  Query_Options_MaxObjects = "maxObjects";
	public static String  Query_Options_RefProps = "refProps";
	public static String  Query_Options_RefPropName = "refPropName";
	public static String  Query_Options_PropName = "propName";
	/**
	 * Order holds the option name, and the next two fields hold the two values this class defines
	 * for it, ascending and descending.
	 */
	public static String  Query_Options_Order = "order";
	public static String  Query_Options_Order_Ascending = "ascending";
	public static String  Query_Options_Order_Descending = "descending";
	public static String  Query_CmPropertiesType = "cm:propEnum";

	public static String  AuthModule = "authModule";
	public static String  ProviderSpecificData = "providerSpecificData";

	public static String  HashCode = "hashCode";

	/**
	 * Together with CAMID_SearchPathEnd this wraps an identifier in double quotes inside CAMID( ):
	 * the id abc gives CAMID("abc"), seven characters before the id and two after it, twelve in
	 * all.
	 */
	public static String  CAMID_SearchPathStart = "CAMID(\"";
	public static String  CAMID_SearchPathEnd= "\")";

	/**
	 * The apostrophe-delimited form of the same wrapper: abc gives CAMID('abc'), again seven
	 * characters before the id and two after it.
	 */
	public static String  CAMID_SearchPathStart2 = "CAMID('";
	public static String  CAMID_SearchPathEnd2= "')";

	/**
	 * The raw double quote; the next two fields hold the predefined XML entity reference for it
	 * and the doubled form, so the value a"b becomes a&quot;b or a""b.
	 */
	public static String  CAMID_CharacterQuote= "\"";
	public static String  CAMID_CharacterQuoteEncoded= "&quot;";
	/**
	 * A doubled quote, which the search path parser reads back as one literal quote.
	 */
	public static String  CAMID_CharacterQuoteEscaped= "\"\"";
	/**
	 * The apostrophe counterpart of the three quote fields above: the raw character, the
	 * predefined XML entity reference &apos;, and the doubled form, so it's becomes it&apos;s or
	 * it''s.
	 */
	public static String  CAMID_CharacterApostrophe= "'";
	public static String  CAMID_CharacterApostropheEncoded= "&apos;";
	/**
	 * A doubled apostrophe, which the search path parser reads back as one literal apostrophe.
	 */
	public static String  CAMID_CharacterApostropheEscaped= "''";
}
