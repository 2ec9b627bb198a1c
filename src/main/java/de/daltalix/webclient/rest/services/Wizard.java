/*
 * Builds a competition-type XML for a wizard import request and stores it, with the event name and
 * date, as session entries through the UI store service, returning a fresh context id. importEvent
 * validates the event name, then calls generateXML, which parses a classpath template with
 * loadXML, changes it with adaptXML and serializes it with a default Transformer. adaptXML fills
 * metadata attributes and appends one AgeClass per Wettkampf. It also appends one discipline stub
 * per distinct discipline short code, each carrying a constraint that lists the competitions using
 * it. Every failure ends in the response built by ExceptionMapper, so nothing is stored unless the
 * XML was generated.
 */
package de.daltalix.webclient.rest.services;

import de.daltalix.daltalix.junior.SessionInformationsType;
import de.daltalix.daltalix.junior.UiStorePortType;
import de.daltalix.interfaces.jtfo.ParticipantImportJTFO1_0;
import de.daltalix.webclient.businesslogic.CompetitionImportLogic;
import de.daltalix.webclient.rest.exceptions.APJRestException;
import de.daltalix.webclient.rest.exceptions.ExceptionMapper;
import de.daltalix.webclient.rest.exceptions.KnownWebClientExceptions;
import de.daltalix.webclient.rest.portal.generated.api.WizardApi;
import de.daltalix.webclient.rest.portal.generated.model.Disziplin;
import de.daltalix.webclient.rest.portal.generated.model.DisziplinGruppe;
import de.daltalix.webclient.rest.portal.generated.model.ErrorMessage;
import de.daltalix.webclient.rest.portal.generated.model.Veranstaltung;
import de.daltalix.webclient.rest.portal.generated.model.Wettkampf;
import de.daltalix.webclient.rest.portal.generated.model.WizardImport;
import de.daltalix.webclient.rest.portal.generated.model.WizardImportResponse;
import de.daltalix.webclient.rest.services.data.ImportDiscipline;
import de.daltalix.webclient.ws.client.WSClients;

import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.responses.ApiResponse;
import io.swagger.v3.oas.annotations.responses.ApiResponses;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.validation.Valid;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

@Path("/wizard")
public class Wizard implements WizardApi {
    /**
     * Date-only pattern: time and offset of the event date are dropped, so only year, month and
     * day reach the stored "date" entry.
     */
    private final static DateTimeFormatter DFT = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /**
     * Obtained once when the class loads and shared by every request this resource handles.
     */
    private final static UiStorePortType UIS = WSClients.getUiStoreService();

    @Override
    @POST
    @Produces(MediaType.APPLICATION_JSON)
    @Consumes({"application/json"})
    @Path("/jtfo/competitions")
    @ApiResponses(value = { @ApiResponse(responseCode = "200", description = "Payload", content = @Content(mediaType = "application/json", schema = @Schema(implementation = WizardImportResponse.class))),  @ApiResponse(description = "Errors", content = @Content(mediaType = "application/json", schema = @Schema(implementation = ErrorMessage.class)))  })
    public Response importEvent(@Valid WizardImport wizardImport) {
        // The outer catch turns every exception, including the APJRestException thrown below, into
        // the mapped error response, so the method itself never throws.
        try {
            final Veranstaltung veranstaltung = wizardImport.getVeranstaltung();
            final String eventName = veranstaltung.getName();
            // A null, empty or whitespace-only name is rejected before any XML work or storing
            // happens.
            if(eventName == null || "".equals(eventName.trim())) {
                throw new APJRestException(KnownWebClientExceptions.NO_COMP_NAME);
            }
            System.out.println("Got Competition: " + eventName + ", for session: "+ wizardImport.getSessionId());

            List<SessionInformationsType> compData = new ArrayList<>();
            // Random per request and used as the prefix of every stored key, for example
            // "<uuid>_name", so entries from separate imports in one session get distinct keys.
            final String contextId = UUID.randomUUID().toString();
            compData.add(prepareWizardItem(contextId, "name", eventName));
            final OffsetDateTime eventDate = veranstaltung.getDatum();
            // A null date fails here with a NullPointerException, which the outer catch maps like
            // any other error.
            compData.add(prepareWizardItem(contextId, "date", eventDate.format(DFT)));
            String xml;
            try {
                xml = generateXML(getClass().getClassLoader().getResourceAsStream("JTFOLeichtathletikWK5.xml"), wizardImport);
                compData.add(prepareWizardItem(contextId, "competition-type-xml", xml));
            } catch (XPathExpressionException | IOException | TransformerException | SAXException | ParserConfigurationException e) {
                throw new APJRestException(KnownWebClientExceptions.COMP_TEMPLATE_IO_ERROR, e);
            }
            // All three entries go out in one call and only after the XML was built, so a failure
            // earlier stores none of them.
            UIS.saveSessionInformation(wizardImport.getSessionId(), compData);

            final WizardImportResponse wizardImportResponse = new WizardImportResponse();
            wizardImportResponse.setContextId(contextId);
            return Response.status(Response.Status.OK).entity(wizardImportResponse).build();
        } catch (Exception e) {
            return ExceptionMapper.handleRestException(e);
        }
    }

    /**
     * Parses the template, mutates the DOM in place and returns the whole document serialized to a
     * string.
     */
    private String generateXML(InputStream inputStream, WizardImport wizardImport) throws IOException, TransformerException, SAXException, ParserConfigurationException, XPathExpressionException, APJRestException {
        Document document = loadXML(inputStream);
        adaptXML(document, wizardImport);
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(writer));
        return writer.toString();
    }

    /**
     * Parses without validation, keeping comments and namespace awareness; the caller supplies the
     * stream and is responsible for it being non-null.
     */
    private Document loadXML(InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(false);
        dbf.setIgnoringComments(false);
        dbf.setIgnoringElementContentWhitespace(true);
        dbf.setNamespaceAware(true);
        DocumentBuilder db = dbf.newDocumentBuilder();
        return db.parse(inputStream);
    }

    /**
     * Mutates the template document in place: metadata first, then the AgeClass and discipline
     * sections, each located by absolute XPath from the CompetitionType root.
     */
    private void adaptXML(Document document, WizardImport wizardImport) throws XPathExpressionException, ParserConfigurationException, SAXException, APJRestException {
        XPathFactory xpathfactory = XPathFactory.newInstance();

        // Each path must match an element in the template, otherwise the null result fails inside
        // setAttribute; the mapped values come from CompetitionImportLogic.
        setAttribute(document, xpathfactory, "/CompetitionType/CompetitionMetaInformation/metainfo[@id='CompetitionLocation']", "defaultValue", CompetitionImportLogic.mapLocation(wizardImport.getVeranstaltung()));
        setAttribute(document, xpathfactory, "/CompetitionType/CompetitionMetaInformation/metainfo[@id='JTFOEventId']", "defaultValue", CompetitionImportLogic.mapEventId(wizardImport.getVeranstaltung()).toString());
        setAttribute(document, xpathfactory, "/CompetitionType/CompetitionMetaInformation/metainfo[@id='saisonName']", "defaultValue", CompetitionImportLogic.mapSeasonName(wizardImport.getVeranstaltung()));
        setAttribute(document, xpathfactory, "/CompetitionType/CompetitionMetaInformation/metainfo[@id='saisonId']", "defaultValue", CompetitionImportLogic.mapSeasonId(wizardImport.getVeranstaltung()).toString());
        setAttribute(document, xpathfactory, "/CompetitionType/CompetitionMetaInformation/metainfo[@id='sportartId']", "defaultValue", CompetitionImportLogic.mapSportArtId(wizardImport.getVeranstaltung()));
        setAttribute(document, xpathfactory, "/CompetitionType/CompetitionMetaInformation/metainfo[@id='geoEbeneId']", "defaultValue", CompetitionImportLogic.mapGeoEbeneId(wizardImport.getVeranstaltung()));
        setAttribute(document, xpathfactory, "/CompetitionType/CompetitionMetaInformation/metainfo[@id='ebenenRegion']", "defaultValue", CompetitionImportLogic.mapEbenenRegion(wizardImport.getVeranstaltung()));
        setAttribute(document, xpathfactory, "/CompetitionType/CompetitionMetaInformation/metainfo[@id='leitung']", "defaultValue", CompetitionImportLogic.mapLeitung(wizardImport.getVeranstaltung()));
        setAttribute(document, xpathfactory, "/CompetitionType/CompetitionMetaInformation/metainfo[@id='beauftragter']", "defaultValue", CompetitionImportLogic.mapBeauftragter(wizardImport.getVeranstaltung()));

        // An event without competitions is rejected; the metadata already written is discarded
        // along with the document.
        if(wizardImport.getVeranstaltung().getWettkaempfe().isEmpty()) {
            throw new APJRestException(KnownWebClientExceptions.ADAPT_XML_NOCOMP);
        }

        // Keyed by discipline short code, so a discipline shared by several competitions yields
        // one stub listing all of them.
        Map<String, ImportDiscipline> disciplines = new HashMap<>();

        XPathExpression expr = xpathfactory.newXPath().compile("/CompetitionType/AgeClasses");
        Node ageClassesNode = (Node) expr.evaluate(document, XPathConstants.NODE);

        // Each AgeClass is appended before its groups are checked; a later exception discards the
        // whole document anyway.
        for(Wettkampf wettkampf : wizardImport.getVeranstaltung().getWettkaempfe()) {
            ageClassesNode.appendChild(createAgeClassTemplate(document, wettkampf));
            if(wettkampf.getDisziplinGruppen().isEmpty()) {
                throw new APJRestException(KnownWebClientExceptions.ADAPT_XML_NODISC_P1, wettkampf.getName());
            }
            for(DisziplinGruppe disziplinGruppe : wettkampf.getDisziplinGruppen()) {
                List<Disziplin> disziplinen = disziplinGruppe.getDisziplinen();
                if(disziplinen.isEmpty()) {
                    throw new APJRestException(KnownWebClientExceptions.ADAPT_XML_EMPTYDISCGRP_P1, wettkampf.getName());
                }
                // Only the first discipline of each group is used. Example: competitions A and B
                // each have a group whose first entry has code X, so the map holds one
                // ImportDiscipline for X with competitions A and B.
                Disziplin disziplin = disziplinen.get(0);

                String name = disziplin.getKuerzel();

                ImportDiscipline importDiscipline = disciplines.get(name);
                if(importDiscipline == null) {
                    importDiscipline = new ImportDiscipline(disziplin);
                    disciplines.put(name, importDiscipline);
                }
                importDiscipline.addCompetition(wettkampf);
            }
        }

        final XPathExpression disciplinesExpr = xpathfactory.newXPath().compile("/CompetitionType/Disciplines");
        Node disciplineNodes = (Node) disciplinesExpr.evaluate(document, XPathConstants.NODE);

        // HashMap iteration order decides the order of the appended stubs, so it need not follow
        // the request order.
        for(Map.Entry<String, ImportDiscipline> entry : disciplines.entrySet()) {
            String name = entry.getKey();
            try {
                // The stub file is found by short code; a code with no matching resource aborts
                // the import with that code in the error.
                InputStream resourceAsStream = getClass().getClassLoader().getResourceAsStream("disciplinemetastubs/" + name + ".xml");
                if(resourceAsStream == null) {
                    throw new APJRestException(KnownWebClientExceptions.INT_NO_DISC_TEMPPLATE_P1, name);
                }
                Document node = loadXML(resourceAsStream);
                Disziplin discipline = entry.getValue().getDiscipline();

                // Setting text content on the matched attribute node replaces the attribute value.
                replaceAllTagContent(node, xpathfactory, "/Discipline/@templateName", discipline.getName());
                replaceAllTagContent(node, xpathfactory, "/Discipline/KindTag", discipline.getDisziplinTyp());

                Element documentElement = node.getDocumentElement();

                // The constraint is added while the stub still belongs to its own document,
                // because addConstraintNode creates nodes through that document.
                addConstraintNode(node, entry.getValue().getCompetitions());

                // Moves the stub root into the template document; appending a node owned by
                // another document would raise a DOM wrong-document error.
                document.adoptNode(documentElement);

                disciplineNodes.appendChild(documentElement);

            } catch (IOException e) {
                // Only IOException is handled here; XPath and parser errors propagate to
                // generateXML's caller.
                e.printStackTrace();
                throw new APJRestException(KnownWebClientExceptions.INT_ADAPT_XML_DISCSTUBIO_P1, name);
            }
        }
    }

    /**
     * Builds a warn-level constraint whose or-node holds one equals test per competition,
     * comparing the current AgeClass name with the competition name. For competitions A and B the
     * or-node holds two equals elements with expression2 "A" and "B"; an empty set leaves the
     * or-node empty. The constraint is appended as the last child of the document's root element.
     */
    private void addConstraintNode(Document doc, Set<Wettkampf> competitions) {
        Node constraintNode = doc.createElement("constraint");
        addAttribute(doc, constraintNode, "failType", "warn");
        addAttribute(doc, constraintNode, "userFeedbackOnFail", "Disziplin ist nicht für diesen Wettkampf zugelassen");
        Node orNode = doc.createElement("or");
        constraintNode.appendChild(orNode);
        for(Wettkampf comp : competitions) {
            Node equalsNode = doc.createElement("equals");
            addAttribute(doc, equalsNode, "expression1", "$(#current(AgeClass)/Name)");
            addAttribute(doc, equalsNode, "expression2", comp.getName());
            orNode.appendChild(equalsNode);
        }
        doc.getDocumentElement().appendChild(constraintNode);
    }

    /**
     * The cast to Element holds for every call here, since all nodes passed in come from
     * createElement.
     */
    private void addAttribute(Document doc, Node node, String name, String value) {
        ((Element)node).setAttribute(name, value);
    }

    /**
     * Creates, without attaching, an AgeClass element holding the competition name, the team size
     * limits, gender rules and the external id.
     */
    private Node createAgeClassTemplate(Document document, Wettkampf wettkampf) throws APJRestException {
        Node newAgeClass = document.createElement("AgeClass");
        Node name = document.createElement("Name");
        name.setTextContent(wettkampf.getName());
        newAgeClass.appendChild(name);
        Node tnmin = document.createElement("DefaultMinTeamMembers");
        // A null minimum or maximum team size fails at toString and ends in the mapped error
        // response.
        tnmin.setTextContent(wettkampf.getTeilnehmerMin().toString());
        newAgeClass.appendChild(tnmin);
        Node tnmax = document.createElement("DefaultMaxTeamMembers");
        tnmax.setTextContent(wettkampf.getTeilnehmerMax().toString());
        newAgeClass.appendChild(tnmax);

        // Differing minimums for boys and girls are rejected; equal values, or both null, pass.
        if(!Objects.equals(wettkampf.getTeilnehmerMixMinJungen(), wettkampf.getTeilnehmerMixMinMaedchen())) {
            throw new APJRestException(KnownWebClientExceptions.MF_DIFF_NOT_SUPPORTED);
        }
        // With a shared mixed minimum, one MinMembersPerGender element carries it for both
        // genders.
        if(wettkampf.getTeilnehmerMixMinJungen() != null) {
            Node minMemGen = document.createElement("MinMembersPerGender");
            minMemGen.setTextContent(wettkampf.getTeilnehmerMixMinJungen().toString());
            newAgeClass.appendChild(minMemGen);
        } else {
            // For single-gender teams the opposite gender is capped at zero: MAENNLICH adds
            // MaxFemaleMembers 0, WEIBLICH adds MaxMaleMembers 0, and other kinds add no limit.
            Node maxMemGen = null;
            switch (wettkampf.getMannschaftsart()) {
                case MAENNLICH:
                    maxMemGen = document.createElement("MaxFemaleMembers");
                    break;
                case WEIBLICH:
                    maxMemGen = document.createElement("MaxMaleMembers");
                    break;
                default:
                    break;
            }
            if(maxMemGen != null) {
                maxMemGen.setTextContent("0");
                newAgeClass.appendChild(maxMemGen);
            }
        }

        Node extCsId = document.createElement("ExternalCompetitionSystemId");
        // The competition id is converted by the participant import mapping so it matches the
        // external id form used there.
        extCsId.setTextContent(ParticipantImportJTFO1_0.mapExternalId(wettkampf.getId()));
        newAgeClass.appendChild(extCsId);
        return newAgeClass;
    }

    /**
     * Changes only the first node the expression matches, cast to Element.
     */
    private void setAttribute(Document document, XPathFactory xpathfactory, String expression, String attribute, String value) throws XPathExpressionException {
        XPath xpath = xpathfactory.newXPath();
        XPathExpression expr = xpath.compile(expression);
        Element element = (Element) expr.evaluate(document, XPathConstants.NODE);
        element.setAttribute(attribute, value);
    }

    /**
     * Sets the text of every matched node, which for attribute nodes replaces their values; zero
     * matches leave the document unchanged.
     */
    private void replaceAllTagContent(Document document, XPathFactory xpathfactory, String xPathExpression, String value) throws XPathExpressionException {
        XPath xpath = xpathfactory.newXPath();
        XPathExpression expr = xpath.compile(xPathExpression);
        NodeList nodes = (NodeList) expr.evaluate(document, XPathConstants.NODESET);

        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            node.setTextContent(value);
        }
    }

    /**
     * The key is the context id, an underscore and the item name, for example "<uuid>_date", so
     * all items of one import share the prefix.
     */
    private SessionInformationsType prepareWizardItem(String contextId, String key, String value) {
        final SessionInformationsType sessionInformation = new SessionInformationsType();
        sessionInformation.setKey(contextId + "_" + key);
        sessionInformation.setSessionInformation(value);
        return sessionInformation;
    }
}
